/*
 * Forwards a tap on the first share item to the listener kept in its tag, with which = 0; a null
 * tag throws NullPointerException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ShareFirstClickListener implements View.OnClickListener {
	ShareFirstClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.firstButton.getTag())
				.onClick(this.dialog, 0);
	}

	final ShareDialog dialog;
}
