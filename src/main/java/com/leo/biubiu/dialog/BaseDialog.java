/*
 * Thin Dialog subclass that only forwards the context and theme to Dialog's constructor.
 */
package com.leo.biubiu.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: a plain Dialog with the given theme (R.style.bt_dialog).
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
