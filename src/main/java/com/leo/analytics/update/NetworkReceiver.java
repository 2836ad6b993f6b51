/*
 * Listens for connectivity broadcasts and starts an automatic check when a network is up. Any
 * limit on how often checks run is left to checkUpdate.
 */
package com.leo.analytics.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.leo.analytics.LeoTracker;

/**
 * When the network comes back, the automatic check runs (once a day at most, as checkUpdate
 * decides). The broadcast delivered at registration is skipped: the startup check covers it.
 */
final class NetworkReceiver extends BroadcastReceiver {

	private final UpdateManager manager;

	NetworkReceiver(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
		// No check starts while a download is running, so a check never disturbs it.
		if (LeoTracker.isNetworkConnected(context) && !manager.isDownloading) {
			LeoTracker.printDebugMessage(UpdateManager.TAG, "network connected, check update");
			manager.checkUpdate(false);
		}
	}
}
