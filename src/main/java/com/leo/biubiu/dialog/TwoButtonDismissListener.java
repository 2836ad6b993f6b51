/*
 * Closes whatever DialogInterface it receives. Both button routers pass the owning
 * TwoButtonDialog, so this is each button's default action.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class TwoButtonDismissListener implements DialogInterface.OnClickListener {
	TwoButtonDismissListener(TwoButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (dialog.callback != null) {
			TwoButtonCallback callback = dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final TwoButtonDialog dialog;
}
