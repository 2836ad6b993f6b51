/*
 * Loads danmaku comments for one video, hands them to a VideoErrorListener, and keeps a per-video
 * cache that serves as the fallback when the request fails.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.danmaku.parser.EmotionParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹幕接口
 * <p>
 */
final class DanmakuCommentCallback implements ArrayCallback {
	final ApiClient client;
	final VideoErrorListener callback;
	/**
	 * The key under which the comment array is cached and looked up.
	 */
	private final String videoId;

	DanmakuCommentCallback(ApiClient client, VideoErrorListener callback, final String videoId) {
		this.client = client;
		this.callback = callback;
		this.videoId = videoId;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		if (status == 0) {
			if (callback != null) {
				try {
					// Comments sit in the reply's first element. A JSONException here skips the
					// listener, but the cache step below still runs.
					JSONArray array = json.getJSONArray(0);
					ArrayList data = EmotionParser.parseEmotions(array);
					callback.onVideoCommentLoadFinished(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The cache write happens even when callback is null.
			try {
				JSONArray array = json.getJSONArray(0);
				JsonStore.getInstance().saveDanmakuAsync(array.toString(), videoId, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On failure the listener hears nothing unless the cache holds at least one comment
			// for this video; onError is never called.
			ArrayList cachedComments = JsonStore.getInstance().loadDanmaku(
					videoId);
			if (callback != null && cachedComments != null && cachedComments.size() > 0) {
				callback.onVideoCommentLoadFinished(cachedComments);
			}
		}

	}

}
