/*
 * Ties an upload result to one packed file: success deletes it so it is not sent again, while
 * failure only logs and leaves it for a later pass.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.util.Utils;

final class UploadCallback extends ResponseCallback {

	UploadCallback(UploadTask task, String filePath) {
		this.filePath = filePath;
	}

	@Override
	public final void onFailure(int statusCode, String response) {
		LeoTracker.printDebugMessage("DataCenter", "code=" + statusCode + "; response=" + response);
	}

	@Override
	public final void onSuccess(String response) {
		LeoTracker.printVerboseMessage("DataCenter", "upload-success: " + response);
		Utils.deleteFile(filePath);
	}

	private final String filePath;
}
