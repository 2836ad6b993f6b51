/*
 * Closes whatever DialogInterface it receives. SendButtonClickListener passes the owning
 * SendDialog, so this is the default send action.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class SendDismissListener implements DialogInterface.OnClickListener {
	SendDismissListener(SendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (dialog.callback != null) {
			SendCallback callback = dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final SendDialog dialog;
}
