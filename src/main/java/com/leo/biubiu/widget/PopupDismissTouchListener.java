/*
 * Dismisses the emoticon popup when the edit text is touched; returning false lets the edit text
 * still handle the touch.
 */
package com.leo.biubiu.widget;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener
{
	final EmoticonPanel panel;

	PopupDismissTouchListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if (panel.popupWindow.isShowing())
			panel.popupWindow.dismiss();
		return false;
	}
}
