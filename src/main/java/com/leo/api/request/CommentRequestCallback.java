/*
 * Parses a comment-list reply using the application instance and an ordering flag, and reports it
 * to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

final class CommentRequestCallback implements ArrayCallback {
	final ApiClient client;
	final com.leo.biubiu.callback.ResultCallback callback;
	/**
	 * Forwarded to JsonParser.parseEmotions as its ordering argument.
	 */
	private final boolean reverseOrder;

	CommentRequestCallback(ApiClient client, final boolean reverseOrder,
			final com.leo.biubiu.callback.ResultCallback callback) {
		this.client = client;
		this.callback = callback;
		this.reverseOrder = reverseOrder;
	}

	@Override
	public final void onArrayResult(int status, JSONArray json) {
		ArrayList data = null;
		// Parsing runs before the status check, and an exception only leaves data null, so a
		// successful status can still report onResult(null). Failure passes the server status.
		try {
			BuiBuiAplication application = BuiBuiAplication.getInstance();
			data = JsonParser.parseEmotions(application, json, reverseOrder);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (status == 0) {
				this.callback.onResult(data);
			} else {
				this.callback.onFailed(JsonParser.getMessage(json), status);
			}
		}

	}
}
