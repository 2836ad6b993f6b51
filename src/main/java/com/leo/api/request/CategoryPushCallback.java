/*
 * Delivers the pushed category list to a VideoErrorListener and caches the raw reply.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;

final class CategoryPushCallback implements ArrayCallback {
	final ApiClient client;
	final VideoErrorListener callback;

	CategoryPushCallback(ApiClient client, VideoErrorListener callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		if (status == 0) {
			ArrayList data = null;
			try {
				data = JsonParser.parseDetails(json);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The raw array is saved only when parsing yields a non-empty list, so an empty or
				// failed parse leaves the cache alone. The listener is still called, with null if
				// parsing threw.
				if (data != null && data.size() > 0)
					JsonStore.getInstance().saveFindGategoryAsync(
							json.toString(), true);
				this.callback.onCategoryDataLoadFinished(data);
			}
		} else {
			// Failure passes the server status through as the error code.
			this.callback.onError(JsonParser.getMessage(json), status);
		}
	}
}
