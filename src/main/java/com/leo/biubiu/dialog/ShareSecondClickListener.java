/*
 * Forwards a tap on the second share item to the listener kept in its tag, with which = 1, so a
 * shared listener can tell it from the others.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ShareSecondClickListener implements View.OnClickListener {
	ShareSecondClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.secondButton.getTag())
				.onClick(this.dialog, 1);
	}

	final ShareDialog dialog;
}
