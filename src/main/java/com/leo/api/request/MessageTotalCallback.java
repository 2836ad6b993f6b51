/*
 * Reports the total message count from the reply to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import org.json.JSONArray;

final class MessageTotalCallback implements ArrayCallback {

	final ApiClient client;
	final com.leo.biubiu.callback.ResultCallback callback;

	MessageTotalCallback(ApiClient client,
			final com.leo.biubiu.callback.ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		// Defaults to 0, so a reply whose first value cannot be read still reports a count of 0 on
		// success.
		int result = 0;
		try {
			result = JsonParser.getFirstInt(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (status == 0) {
				this.callback.onResult(result);
			} else {
				// The failure code is fixed at 0.
				this.callback.onFailed(JsonParser.getMessage(json), 0);
			}
		}

	}
}
