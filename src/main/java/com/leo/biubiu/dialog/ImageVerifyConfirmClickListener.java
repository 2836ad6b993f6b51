/*
 * Forwards a confirm click to the listener in the confirm button's tag with which = 1, which tells
 * it apart from cancel (0).
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ImageVerifyConfirmClickListener implements View.OnClickListener {
	ImageVerifyConfirmClickListener(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.confirmButton.getTag())
				.onClick(this.dialog, 1);
	}

	final ImageVerifyDialog dialog;
}
