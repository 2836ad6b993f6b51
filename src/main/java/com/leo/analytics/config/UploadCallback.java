package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.util.Utils;

/**
 * The file is deleted only on success, so a failed upload is tried again on the next run.
 */
final class UploadCallback extends ResponseCallback {

	UploadCallback(UploadTask uploadtask, String s) {
		fileName = s;
	}

	@Override
	public final void onFailure(int i, String s) {
		LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("code=")).append(i).append("; response=")
				.append(s).toString());
	}

	@Override
	public final void onSuccess(String s) {
		LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("upload-success: ")).append(s).toString());
		Utils.deleteFile(fileName);
	}

	private final String fileName;
}
