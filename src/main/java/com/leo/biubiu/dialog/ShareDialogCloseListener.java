/*
 * Finishes the share activity when the first item is tapped, which has the same effect as the
 * second item.
 */
package com.leo.biubiu.dialog;

import android.view.View;

final class ShareDialogCloseListener implements View.OnClickListener {
	ShareDialogCloseListener(ShareDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final ShareDialogActivity activity;
}
