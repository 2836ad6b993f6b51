/*
 * Handles messages while a check runs and turns each outcome into a UI state and a next state.
 * Outcomes reach the user only when userInitiated is set, with one exception: no network is always
 * shown and leads to RetryState.
 */
package com.leo.analytics.update;

import android.os.Message;

import com.leo.analytics.update.statemachine.State;
import com.leo.analytics.update.statemachine.StateMachine;

/**
 * A check is on its way. Its results are shown when the user asked for it.
 */
final class CheckState extends State {

	private final UpdateManager manager;

	CheckState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean processMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// already checking: a user asking now sees it
			if (msg.arg1 == 1) {
				manager.userInitiated = true;
				UpdateManager.notifyNewState(manager, 0);
			}
			break;
		// No update shows state 3 only for a check the user asked for; either way the machine
		// returns to idle.
		case 5:
			if (manager.userInitiated) {
				UpdateManager.notifyNewState(manager, 3);
			}
			manager.transitionTo(manager.stateListenerIdle);
			break;
		case 6:
			UpdateManager.notifyNewState(manager, 7);
			manager.transitionTo(manager.stateListenerRetry);
			break;
		// A failed check the user asked for shows state 5 and waits in RetryState; an automatic
		// one goes quietly idle.
		case 7:
			if (manager.userInitiated) {
				UpdateManager.notifyNewState(manager, 5);
				manager.transitionTo(manager.stateListenerRetry);
			} else {
				manager.transitionTo(manager.stateListenerIdle);
			}
			break;
		// A cancelled check returns to idle without telling the UI.
		case 15:
			manager.transitionTo(manager.stateListenerIdle);
			break;
		default:
			return StateMachine.NOT_HANDLED;
		}
		return StateMachine.HANDLED;
	}
}
