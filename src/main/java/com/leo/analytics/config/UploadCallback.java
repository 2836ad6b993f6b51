package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.util.Utils;

/**
 * The file is deleted only on success, so a failed upload is tried again on the next run.
 */
final class UploadCallback extends ResponseCallback {

	UploadCallback(UploadTask task, String filePath) {
		this.filePath = filePath;
	}

	@Override
	public final void onFailure(int statusCode, String response) {
		LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("code=")).append(statusCode).append("; response=")
				.append(response).toString());
	}

	@Override
	public final void onSuccess(String response) {
		LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("upload-success: ")).append(response).toString());
		Utils.deleteFile(filePath);
	}

	private final String filePath;
}
