/*
 * Contract between MainActivity and its tab fragments: touches are forwarded to the fragment, and
 * the fragment is shown and hidden through calls.
 */
package com.leo.biubiu;

import android.view.MotionEvent;

/**
 * A tab fragment that MainActivity shows and hides with its tab, and that gets the activity's
 * touches while its tab is current.
 */
public interface Visible
{
	boolean onTouch(MotionEvent event);

	void hide();

	void show();
}
