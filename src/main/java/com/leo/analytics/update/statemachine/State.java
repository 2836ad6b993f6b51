/*
 * A base state whose hooks do nothing and whose processMessage always declines, so a bare subclass
 * forwards every message to its parent.
 */
package com.leo.analytics.update.statemachine;

import android.os.Message;

/**
 * One state of a StateMachine. A message the state does not handle goes to its parent.
 */
public class State {

	/** Called when the machine enters this state. */
	public void enter() {
	}

	/** Called when the machine leaves this state. */
	public void exit() {
	}

	/** Returns StateMachine.HANDLED, or NOT_HANDLED to hand the message to the parent. */
	public boolean processMessage(Message msg) {
		return StateMachine.NOT_HANDLED;
	}

	public String getName() {
		// The simple class name appears in StateMachine's log for unhandled messages.
		return getClass().getSimpleName();
	}
}
