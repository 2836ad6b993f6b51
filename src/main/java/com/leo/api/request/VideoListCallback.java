/*
 * Delivers the most-commented video list to a VideoErrorListener and caches the raw reply.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 最热视频list
 */
final class VideoListCallback implements ArrayCallback {
	final ApiClient client;
	final VideoErrorListener callback;
	/**
	 * Passed through to JsonStore.saveTopVideoAsync as its final argument.
	 */
	final boolean useCache;

	VideoListCallback(ApiClient client, VideoErrorListener callback,
			boolean useCache) {
		this.client = client;
		this.callback = callback;
		this.useCache = useCache;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		if (status == 0) {
			// With a null callback neither branch does anything, not even the cache write. With a
			// listener, the data goes out first at offset 0 and is then saved.
			if (callback != null) {
				ArrayList data = JsonParser.parseVideos(json);//此处json只是个数组
				callback.onVideoDataLoadFinished(data, 0);
				JsonStore.getInstance().saveTopVideoAsync(json.toString(),
						useCache);
			}
		} else if (callback != null) {
			callback.onError(JsonParser.getMessage(json), status);
		}
	}
}
