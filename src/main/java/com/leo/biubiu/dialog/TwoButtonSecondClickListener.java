/*
 * Forwards a negative-button click to the listener kept in that button's tag, with which = 1,
 * distinct from the positive button's 0.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TwoButtonSecondClickListener implements View.OnClickListener {
	TwoButtonSecondClickListener(TwoButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) dialog.negativeButton.getTag())
				.onClick(dialog, 1);
	}

	final TwoButtonDialog dialog;
}
