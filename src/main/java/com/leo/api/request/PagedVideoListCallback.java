/*
 * Delivers one page of video items to a VideoErrorListener.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取一系列视频列表( 分页 )
 */
final class PagedVideoListCallback implements ArrayCallback {
	final ApiClient client;
	final VideoErrorListener callback;
	/**
	 * Never read from the reply; it is echoed back unchanged with the data.
	 */
	final int offset;

	PagedVideoListCallback(ApiClient client, VideoErrorListener callback,
			int offset) {
		this.client = client;
		this.callback = callback;
		this.offset = offset;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		if (status == 0) {
			ArrayList data = null;
			try {
				// If parseValidItems throws, the listener still gets onVideoDataLoadFinished, with
				// null data.
				data = JsonParser.parseValidItems(json);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.callback.onVideoDataLoadFinished(data, offset);
			}
		} else {
			// Failure forwards the server status as the error code.
			this.callback.onError(JsonParser.getMessage(json), status);
		}
	}
}
