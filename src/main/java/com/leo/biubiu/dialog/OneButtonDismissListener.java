/*
 * Closes whatever DialogInterface it receives. OneButtonClickListener passes the owning
 * OneButtonDialog, so this is the default button action.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class OneButtonDismissListener implements DialogInterface.OnClickListener {
	OneButtonDismissListener(OneButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.dialog.callback != null) {
			OneButtonCallback callback = this.dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final OneButtonDialog dialog;
}
