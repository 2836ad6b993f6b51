/*
 * Wraps UpdateManager.checkBackgroundUpdate in a Runnable so it can be scheduled; the task holds
 * no state.
 */
package com.leo.analytics.update;

/**
 * The check a few seconds after the engine starts: a pending background update, else an
 * automatic check.
 */
final class StartupCheckTask implements Runnable {

	private final UpdateManager manager;

	StartupCheckTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		UpdateManager.checkBackgroundUpdate(manager);
	}
}
