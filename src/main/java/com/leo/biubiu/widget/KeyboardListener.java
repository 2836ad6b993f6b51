/*
 * Receives KeyboardLayout's state codes, including -1, which is sent once on the first layout.
 */
package com.leo.biubiu.widget;

/**
 * State is one of KeyboardLayout's KEYBOARD_STATE_* values: -3 shown, -2 hidden.
 */
public interface KeyboardListener
{
	void onKeyboardStateChanged(int state);
}
