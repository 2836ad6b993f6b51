/*
 * Does all its work on entry: clears the downloading flag, reports full progress, starts
 * installation and moves to idle. The machine therefore never rests in this state.
 */
package com.leo.analytics.update;

import com.leo.analytics.update.statemachine.State;

/**
 * The package is complete: a background update installs itself through the package manager when
 * allowed, any other opens the system installer. Then back to idle.
 */
final class InstallState extends State {

	private final UpdateManager manager;

	InstallState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void enter() {
		manager.isDownloading = false;
		// The total is passed as both values, so the UI shows 100 percent.
		UpdateManager.notifyProgress(manager, manager.getTotalSize(), manager.getTotalSize());
		if (manager.isSilentUpdate()) {
			UpdateManager.installSilently(manager, manager.apkPath);
		} else {
			UpdateManager.installApk(manager);
		}
		manager.transitionTo(manager.stateListenerIdle);
	}
}
