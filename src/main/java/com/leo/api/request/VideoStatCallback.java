/*
 * Parses a video-statistics reply into a ValueTriple via JsonParser.parseFirstInfo and reports it
 * to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.data.ValueTriple;
import com.leo.biubiu.net.JsonParser;

import org.json.JSONArray;

/*
 * 视频数量统计
 * <p>
 */
final class VideoStatCallback implements ArrayCallback {
	
	final ApiClient client;
	final com.leo.biubiu.callback.ResultCallback callback;

	VideoStatCallback(ApiClient client,
			final com.leo.biubiu.callback.ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		ValueTriple data = null;
		try {
			// A parse exception leaves data null, which a successful status still delivers;
			// failure always uses code 0.
			data = JsonParser.parseFirstInfo(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (status == 0) {
				this.callback.onResult(data);
			} else {
				this.callback.onFailed(JsonParser.getMessage(json), 0);
			}
		}

	}
}
