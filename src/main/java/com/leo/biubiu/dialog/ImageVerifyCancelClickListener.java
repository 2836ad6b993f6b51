/*
 * Reads the cancel button's tag on every click, so a listener swapped in by setCancelListener
 * applies at once; a null tag throws NullPointerException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Routes cancel clicks to the tagged listener with which = 0.
 */
final class ImageVerifyCancelClickListener implements View.OnClickListener {
	ImageVerifyCancelClickListener(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.cancelButton.getTag())
				.onClick(this.dialog, 0);
	}

	final ImageVerifyDialog dialog;
}
