/*
 * Reads the tag at click time, so setThirdListener can swap it; a tag that isn't a
 * DialogInterface.OnClickListener throws ClassCastException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Routes third-item clicks to the tagged listener, passing which = 2.
 */
final class ShareThirdClickListener implements View.OnClickListener {
	ShareThirdClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.thirdButton.getTag())
				.onClick(this.dialog, 2);
	}

	final ShareDialog dialog;
}
