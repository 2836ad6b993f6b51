/*
 * Handles the reply to a config check. On success it records the check's start second, then passes
 * the body to the task's SdkConfiguration. On failure it only logs, so the next start sends the
 * request again.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;

final class ConfigCheckCallback extends ResponseCallback{

	private final long startTime;
	private ConfigCheckTask task;
	
	ConfigCheckCallback(ConfigCheckTask task,long startTime){
		super();
		this.task=task;
		this.startTime = startTime;
	}
	
	@Override
	public final void onFailure(int statusCode, String errMsg) {
		LeoTracker.printDebugMessage("SDKConfiguration", "REQFailed!!!-----"+errMsg);
	}

	@Override
	public final void onSuccess(String response) {
		LeoTracker.printDebugMessage("SDKConfiguration", "REQSuccessed!!!-----"+response);
		// This is recorded before the body is parsed, so even a reply with a nonzero code pushes
		// the next check a full interval away.
		task.config.sdk.getPreferences().setLastCheckConfig(startTime);
		task.config.handleConfigResponse(response);
	}
	
}
