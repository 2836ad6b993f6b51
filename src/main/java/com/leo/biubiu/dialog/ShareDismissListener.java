/*
 * Closes whatever DialogInterface it receives. Each item router passes the owning ShareDialog, so
 * this is the default action for all three items.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnClickListener {
	ShareDismissListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.dialog.callback != null) {
			ShareCallback callback = this.dialog.callback;
		}

		dialogInterface.dismiss();
	}

	final ShareDialog dialog;
}
