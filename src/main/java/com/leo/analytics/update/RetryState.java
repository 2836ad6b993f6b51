/*
 * Has no handlers of its own, so every message falls through to its parent.
 */
package com.leo.analytics.update;

import com.leo.analytics.update.statemachine.State;

/**
 * A check or download failed and the user is shown so: retry (3, 10 or 1) or give up (4, 17, 18)
 * go through InitState.
 */
final class RetryState extends State {

	RetryState(UpdateManager manager) {
	}
}
