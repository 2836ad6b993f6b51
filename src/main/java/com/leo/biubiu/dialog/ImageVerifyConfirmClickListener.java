package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Routes confirm clicks to the tagged listener with which = 0.
 */
final class ImageVerifyConfirmClickListener implements View.OnClickListener {
	ImageVerifyConfirmClickListener(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.confirmButton.getTag())
				.onClick(this.dialog, 0);
	}

	final ImageVerifyDialog dialog;
}
