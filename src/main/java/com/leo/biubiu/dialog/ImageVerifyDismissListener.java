/*
 * Closes whatever DialogInterface it receives. The cancel and confirm routers pass the owning
 * ImageVerifyDialog, so this is both buttons' default action.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class ImageVerifyDismissListener implements
		DialogInterface.OnClickListener {
	ImageVerifyDismissListener(ImageVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.dialog.callback != null) {
			ImageVerifyCallback callback = this.dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final ImageVerifyDialog dialog;
}
