package com.leo.biubiu.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the dialog's confirmButton in step with the input length, and reacts only in onTextChanged.
 */
final class VerifyCodeTextWatcher implements TextWatcher {
	VerifyCodeTextWatcher(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	// The button is enabled only once at least 4 characters are entered.
	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
		// For example, "abc" (3) keeps the button disabled and hides a showing error hint, while
		// "abcd" (4) enables it.
		if (this.dialog.verifyInput.getText().length() < 4) {
			this.dialog.confirmButton.setEnabled(false);
			if (this.dialog.errorHint.getVisibility() == View.VISIBLE) {
				this.dialog.errorHint.setVisibility(View.GONE);
			}
		} else {
			this.dialog.confirmButton.setEnabled(true);
		}

	}

	final ImageVerifyDialog dialog;
}
