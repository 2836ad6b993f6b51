/*
 * Handles messages while a download runs. It forwards progress, shows the downloading screen again
 * on a second confirm, and moves to install, retry, cancel or idle as the thread reports. Cancel,
 * close and ignore stop a live download through CancelState, or else go straight to idle.
 */
package com.leo.analytics.update;

import android.os.Message;

import com.leo.analytics.update.statemachine.State;
import com.leo.analytics.update.statemachine.StateMachine;

/**
 * The package is downloading (or the download was just asked for and its outcome is on its way).
 */
final class ProgressState extends State {

	private final UpdateManager manager;

	ProgressState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean processMessage(Message msg) {
		switch (msg.what) {
		case 3:
		case 10:
			// already downloading: show it
			UpdateManager.dispatchState(manager, 2, manager.getReleaseType());
			break;
		case 8:
			UpdateManager.notifyProgress(manager, msg.arg1, msg.arg2);
			break;
		case 4:
		case 9:
		case 17:
			// Only a running thread needs cancelling; otherwise no outcome message will follow, so
			// idle is entered directly.
			if (manager.downloader.state == UpdateState.STATE_DOWNLOADING) {
				UpdateManager.cancelDownload(manager);
				manager.transitionTo(manager.stateListenerCancel);
			} else {
				manager.isDownloading = false;
				manager.transitionTo(manager.stateListenerIdle);
			}
			break;
		case 12:
			manager.transitionTo(manager.stateListenerInstall);
			break;
		case 13:
			manager.isDownloading = false;
			// A background update fails without showing state 8 but still moves to RetryState.
			if (!manager.isSilentUpdate()) {
				UpdateManager.dispatchState(manager, 8, manager.getReleaseType());
			}
			manager.transitionTo(manager.stateListenerRetry);
			break;
		// The update went to a market, so nothing is downloaded here.
		case 14:
			manager.isDownloading = false;
			manager.transitionTo(manager.stateListenerIdle);
			break;
		default:
			return StateMachine.NOT_HANDLED;
		}
		return StateMachine.HANDLED;
	}
}
