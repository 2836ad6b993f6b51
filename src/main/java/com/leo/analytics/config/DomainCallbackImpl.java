/*
 * Receives the daily domain pick. A selected domain goes to SdkConfiguration.setBestDomain, which
 * also stores it with today's day number. When no domain is found it only logs, so the pick
 * repeats at the next start.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;

final class DomainCallbackImpl implements DomainResultListener {
	private SdkConfiguration config;
	
	DomainCallbackImpl(SdkConfiguration config) {
		this.config = config;
	}

	@Override
	public final void onNoDomain() {
		LeoTracker.printVerboseMessage("SDKConfiguration", "check domain failed, do nothing");
	}

	@Override
	public final void onDomainSelected(String bestDomain) {
		config.setBestDomain(bestDomain);
	}

}
