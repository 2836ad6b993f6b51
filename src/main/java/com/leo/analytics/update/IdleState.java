/*
 * Adds no behaviour of its own; entering or leaving it runs nothing.
 */
package com.leo.analytics.update;

import com.leo.analytics.update.statemachine.State;

/**
 * Idle: no check or download running; an update found waits here for the user's answer. Every
 * message goes to InitState.
 */
final class IdleState extends State {

	IdleState(UpdateManager manager) {
	}
}
