/*
 * Runs every state callback on one HandlerThread created in the constructor, so no two state
 * callbacks run at the same time. The parent map defines the tree. Subclasses must add states and
 * set the initial state before calling start. Messages sent earlier wait, because start posts its
 * setup at the front of the queue.
 */
package com.leo.analytics.update.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A hierarchical state machine running on its own thread. States are added with their parents;
 * after start, each message goes to the current state and up through its parents until one handles
 * it. transitionTo, called while a message is handled, takes effect once it is done: the states
 * left are exited from the innermost out, the states entered are entered from the outermost in.
 */
public class StateMachine {

	public static final boolean HANDLED = true;
	public static final boolean NOT_HANDLED = false;

	private final String name;
	private final Handler handler;
	/**
	 * Maps each state to its parent, where a null parent marks a root. Adding a state twice
	 * replaces its parent.
	 */
	private final HashMap<State, State> parents = new HashMap<State, State>();
	private State initialState;
	private State currentState;
	private State destState;

	protected StateMachine(String name) {
		this.name = name;
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		// Every message to this handler lands in processMessage on the machine's thread.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				processMessage(msg);
			}
		};
	}

	protected final void addState(State state, State parent) {
		parents.put(state, parent);
	}

	protected final void setInitialState(State state) {
		initialState = state;
	}

	/** Enters the initial state and its parents; messages sent before wait for it. */
	public void start() {
		// Posting at the front of the queue makes initial entry run before any message already
		// waiting.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				for (State state : path(initialState)) {
					state.enter();
				}
				currentState = initialState;
				// Runs any transition that an enter hook requested during initial entry.
				performTransitions();
			}
		});
	}

	public final Message obtainMessage(int what, int arg1, int arg2) {
		return handler.obtainMessage(what, arg1, arg2);
	}

	public final void sendMessage(int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	public final void sendMessage(Message msg) {
		// setTarget makes a message built elsewhere go to this machine's handler.
		msg.setTarget(handler);
		handler.sendMessage(msg);
	}

	/** Moves to destState once the message being handled is done. */
	public final void transitionTo(State destState) {
		// Only the last call before the handler finishes counts, because earlier calls are
		// overwritten.
		this.destState = destState;
	}

	private void processMessage(Message msg) {
		State state = currentState;
		// Walks up the parents until one returns HANDLED. For example, a child that declines
		// message 4 passes it to its parent, and then to the root.
		while (state != null && !state.processMessage(msg)) {
			state = parents.get(state);
		}
		// An unhandled message is only logged, and any requested transition still runs.
		if (state == null) {
			Log.w(name, "message " + msg.what + " not handled in "
					+ (currentState == null ? "no state" : currentState.getName()));
		}
		performTransitions();
	}

	private void performTransitions() {
		// Loops because an enter hook may request another transition. Before start, currentState
		// is null and nothing happens.
		while (destState != null && currentState != null) {
			State dest = destState;
			destState = null;
			ArrayList<State> destPath = path(dest);
			State state = currentState;
			// Exits from the current state up to, but not including, the first ancestor shared
			// with the destination.
			while (state != null && !destPath.contains(state)) {
				state.exit();
				state = parents.get(state);
			}
			// Entry starts just below the shared ancestor, or at the root when there is none. For
			// example, moving from a child of root R to R exits the child and enters nothing;
			// moving to the current state does nothing.
			for (int i = state == null ? 0 : destPath.indexOf(state) + 1; i < destPath.size(); i++) {
				destPath.get(i).enter();
			}
			currentState = dest;
		}
	}

	/** The states from the outermost parent down to state. */
	private ArrayList<State> path(State state) {
		ArrayList<State> path = new ArrayList<State>();
		for (State s = state; s != null; s = parents.get(s)) {
			// Inserting at index 0 builds the list root first.
			path.add(0, s);
		}
		return path;
	}
}
