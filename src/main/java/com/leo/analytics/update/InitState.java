/*
 * Root handler of the update machine. It starts checks, downloads and background updates through
 * UpdateManager helpers and picks the next state. On cancel, ignore or error it sends any state
 * back to idle. It returns HANDLED for every message and only logs unknown ones, so no message
 * goes past it.
 */
package com.leo.analytics.update;

import android.os.Message;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.update.statemachine.State;
import com.leo.analytics.update.statemachine.StateMachine;

/**
 * The parent of every state: handles what any state may be asked. The messages: 1 check (arg1 1
 * when the user asked), 2 update found, 3 confirm download, 4 cancel update, 5 no update, 6 no
 * network, 7 check failed, 8 progress (arg1 bytes, arg2 total), 9 cancel download, 10 retry
 * download, 11 download cancelled, 12 download done, 13 download failed, 14 sent to a market,
 * 15 check cancelled, 16 background update, 17 ignore update, 18 error seen.
 */
final class InitState extends State {

	private final UpdateManager manager;

	InitState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean processMessage(Message msg) {
		switch (msg.what) {
		case 1:
			UpdateManager.doCheck(manager, msg.arg1 == 1);
			// Moves to CheckState, where the outcome messages 5, 6, 7 and 15 are handled.
			manager.transitionTo(manager.stateListenerCheck);
			break;
		case 2:
			UpdateManager.prepareDownload(manager);
			// After prepareDownload, the downloader's state decides the next state: ProgressState
			// only if a download actually began, otherwise idle.
			manager.transitionTo(downloading() ? manager.stateListenerProgress : manager.stateListenerIdle);
			break;
		case 3:
		case 10:
			// Confirm and retry share one path, and both restart the download thread.
			UpdateManager.runDownload(manager, true);
			manager.transitionTo(manager.stateListenerProgress);
			break;
		case 4:
		case 17:
		case 18:
			manager.isDownloading = false;
			manager.transitionTo(manager.stateListenerIdle);
			break;
		case 16:
			manager.startDownloadInBackground();
			// As with message 2, the next state depends on whether startDownloadInBackground left
			// a download running.
			manager.transitionTo(downloading() ? manager.stateListenerProgress : manager.stateListenerIdle);
			break;
		default:
			LeoTracker.printVerboseMessage(UpdateManager.TAG, "message " + msg.what + " ignored");
			break;
		}
		return StateMachine.HANDLED;
	}

	private boolean downloading() {
		// Reads the downloader's shared state, which DownloadThread resets to STATE_INIT when it
		// ends.
		return manager.downloader.state == UpdateState.STATE_DOWNLOADING;
	}
}
