/*
 * A Runnable that SdkConfiguration's constructor starts on a new thread. It posts the prebuilt
 * config request with a ConfigCheckCallback that holds this task, so the callback can reach config
 * and the start second.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.HttpRequest;

final class ConfigCheckTask implements Runnable{
	
	SdkConfiguration config;
	private final HttpRequest request;
	private final long startTime;
	
	ConfigCheckTask(SdkConfiguration config,HttpRequest request,long startTime){
		this.config =config;
		this.request= request;
		this.startTime = startTime;
	}

	@Override
	public final void run() {
		LeoTracker.postRequest(request, new ConfigCheckCallback(this,startTime), null);
	}

}
