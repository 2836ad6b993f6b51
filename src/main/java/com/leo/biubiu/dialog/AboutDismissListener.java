/*
 * Closes whatever DialogInterface it receives. The about dialog's click router passes the owning
 * AboutDialog, so this is the default confirm action.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {
	AboutDismissListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.dialog.callback != null) {
			AboutCallback callback = this.dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final AboutDialog dialog;
}
