/*
 * Forwards a tap on the verify image to the listener stored in the image's tag, with which = 3,
 * distinct from cancel (0) and confirm (1).
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ImageVerifyImageClickListener implements View.OnClickListener {
	ImageVerifyImageClickListener(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.verifyImage.getTag())
				.onClick(this.dialog, 3);
	}

	final ImageVerifyDialog dialog;
}
