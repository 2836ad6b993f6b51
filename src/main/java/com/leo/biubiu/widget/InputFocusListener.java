/*
 * When the edit text gains focus, dismisses the emoticon popup if it is showing and asks the input
 * method to show the keyboard; losing focus does nothing.
 */
package com.leo.biubiu.widget;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusListener implements View.OnFocusChangeListener
{
	final EmoticonPanel panel;

	InputFocusListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (panel.popupWindow.isShowing())
				panel.popupWindow.dismiss();
			panel.inputMethodManager.showSoftInput(panel.inputEditText,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
