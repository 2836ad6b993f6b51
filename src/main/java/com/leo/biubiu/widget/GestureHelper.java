/*
 * Callbacks for a double tap and a single tap, implemented by the view's owner and passed to a
 * GestureListener.
 */
package com.leo.biubiu.widget;

/**
 * Taps that GestureListener recognises on the view it is attached to.
 */
public interface GestureHelper
{
	void onDoubleClick();

	/**
	 * A single tap, reported once the tap can no longer become a double tap.
	 */
	void onSingleClick();
}
