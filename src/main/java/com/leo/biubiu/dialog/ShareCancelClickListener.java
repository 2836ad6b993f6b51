/*
 * Dismisses the share dialog directly on a cancel click, without consulting any tagged listener.
 */
package com.leo.biubiu.dialog;

import android.view.View;

final class ShareCancelClickListener implements View.OnClickListener {
	ShareCancelClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}

	final ShareDialog dialog;
}
