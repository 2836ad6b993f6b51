/*
 * Forwards a send click to the listener stored in the send button's tag, with which = 0; a null
 * tag throws NullPointerException.
 */
package com.leo.biubiu.dialog;

import android.content.DialogInterface;
import android.view.View;

final class SendButtonClickListener implements View.OnClickListener {
	SendButtonClickListener(SendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		((DialogInterface.OnClickListener) dialog.sendButton.getTag()).onClick(
				dialog, 0);
	}

	final SendDialog dialog;
}
