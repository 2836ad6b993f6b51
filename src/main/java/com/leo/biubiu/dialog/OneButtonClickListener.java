/*
 * Forwards a click on the single button to the listener kept in its tag, with which = 0; a null
 * tag throws NullPointerException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class OneButtonClickListener implements View.OnClickListener {
	OneButtonClickListener(OneButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) this.dialog.button.getTag())
				.onClick(this.dialog, 0);
	}

	final OneButtonDialog dialog;
}
