/*
 * State held after a download is cancelled. Once the download thread reports any outcome, the
 * downloading flag is cleared and the machine returns to idle.
 */
package com.leo.analytics.update;

import android.os.Message;

import com.leo.analytics.update.statemachine.State;
import com.leo.analytics.update.statemachine.StateMachine;

/**
 * The download was cancelled; waits for the download thread to stop.
 */
final class CancelState extends State {

	private final UpdateManager manager;

	CancelState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean processMessage(Message msg) {
		switch (msg.what) {
		// Late progress messages from the stopping thread are dropped, so no progress reaches the
		// UI.
		case 8:
			break;
		case 11:
		case 12:
		case 13:
			manager.isDownloading = false;
			manager.transitionTo(manager.stateListenerIdle);
			break;
		default:
			return StateMachine.NOT_HANDLED;
		}
		return StateMachine.HANDLED;
	}
}
