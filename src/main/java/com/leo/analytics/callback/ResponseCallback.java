/*
 * Receives a request's result: the body on success, or a status code and body on failure.
 */
package com.leo.analytics.callback;

public abstract class ResponseCallback {

	public ResponseCallback() {
	}

	public abstract void onSuccess(String response);

	public abstract void onFailure(int statusCode, String response);
}
