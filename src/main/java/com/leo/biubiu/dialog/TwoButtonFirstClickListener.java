/*
 * Forwards a positive-button click to the listener kept in that button's tag, with which = 0; a
 * null tag throws NullPointerException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TwoButtonFirstClickListener implements View.OnClickListener {
	TwoButtonFirstClickListener(TwoButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) dialog.positiveButton.getTag())
				.onClick(dialog, 0);
	}

	final TwoButtonDialog dialog;
}
