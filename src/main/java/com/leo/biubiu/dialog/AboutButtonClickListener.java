/*
 * Forwards a click on the about dialog's confirm button to the DialogInterface.OnClickListener
 * kept in that button's tag, passing the dialog and which = 0 rather than a negative
 * DialogInterface.BUTTON_ constant.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class AboutButtonClickListener implements View.OnClickListener {
	AboutButtonClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.confirmButton.getTag())
				.onClick(this.dialog, 0);
	}

	final AboutDialog dialog;
}
