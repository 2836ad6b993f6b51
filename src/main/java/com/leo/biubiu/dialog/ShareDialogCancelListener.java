/*
 * Finishes the share activity when the second item is tapped, with no other action.
 */
package com.leo.biubiu.dialog;

import android.view.View;

final class ShareDialogCancelListener implements View.OnClickListener {
	ShareDialogCancelListener(ShareDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final ShareDialogActivity activity;
}
