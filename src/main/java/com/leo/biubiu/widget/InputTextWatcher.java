/*
 * Keeps the input on one line with no leading spaces, and ties the send button's enabled state to
 * whether any text is present. Each edit strips newlines first, then leading spaces. Because
 * setText fires this watcher again, the rewritten text passes through these checks once more.
 * Exceptions are printed and ignored.
 */
package com.leo.biubiu.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.leo.biubiu.util.AppUtils;

final class InputTextWatcher implements TextWatcher
{
	final EmoticonPanel panel;
	final Button sendButton;

	InputTextWatcher(EmoticonPanel panel, Button sendButton) {
		this.panel = panel;
		this.sendButton = sendButton;
	}

	public final void afterTextChanged(Editable s) {
		try {
			// Empty text disables the send button if it is enabled.
			if (s.length() > 0) {
				String textString = panel.inputEditText.getText().toString();
				if (textString.contains("\n")) {
					textString = AppUtils.removeNewlines(textString);
					if (TextUtils.isEmpty(textString)) {
						// setText runs this watcher again with the cleaned text.
						panel.inputEditText.setText("");
					} else {
						panel.inputEditText.setText(textString);
						// setText resets the cursor, so it is moved back to the end.
						panel.inputEditText.setSelection(textString.length());
					}
				}
				// Text that starts with a space loses its leading spaces. Text that does not start
				// with a space enables the send button.
				String string = textString.substring(0, 1);
				if (string.equals(" ") && string.length() > 0) {
					string = AppUtils.removeSpaces(textString);
					if (string.length() > 0) {
						panel.inputEditText.setText(string);
						panel.inputEditText.setSelection(string.length());
					} else {
						panel.inputEditText.setText("");
						panel.inputEditText.setSelection(0);
					}
				} else if (!this.sendButton.isEnabled()
						&& textString.length() > 0) {
					// Enabled only on this branch, so text stripped of leading spaces enables the
					// button on the re-entrant pass.
					this.sendButton.setEnabled(true);
				}
			} else {
				if (this.sendButton.isEnabled())
					this.sendButton.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
