/*
 * Performs the update-check GET with 5-second connect and read timeouts. Only a 200 response has
 * its body read. Any other code, an exception or a null body leaves response null and reports
 * RESULT_CHECK_FAILED to the manager. Otherwise the text goes to
 * UpdateManager.handleCheckResponse.
 */
package com.leo.analytics.update;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.UpdateRequest;
import com.leo.analytics.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the update check and hands the answer to the manager; no answer is a failed check.
 */
final class CheckRequestTask implements Runnable {

	private final UpdateManager manager;
	private final UpdateRequest request;

	CheckRequestTask(UpdateManager manager, UpdateRequest request) {
		this.manager = manager;
		this.request = request;
	}

	@Override
	public final void run() {
		String response = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int code = conn.getResponseCode();
			LeoTracker.printDebugMessage(UpdateManager.TAG, request.getName() + ": code " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				response = Utils.readStreamToString(conn.getInputStream());
			}
		} catch (Exception e) {
			LeoTracker.printErrorMessage(UpdateManager.TAG, request.getName() + " failed: " + e);
		} finally {
			if (conn != null) {
				// The connection is released on every path, including after an exception.
				conn.disconnect();
			}
		}
		if (response == null) {
			manager.onUpdate(UpdateManager.RESULT_CHECK_FAILED, null);
		} else {
			UpdateManager.handleCheckResponse(manager, response);
		}
	}
}
