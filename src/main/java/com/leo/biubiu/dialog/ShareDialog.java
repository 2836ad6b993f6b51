/*
 * Builds a share sheet anchored to the bottom, from share_dialog, with three tappable items and a
 * cancel button. Each item keeps a DialogInterface.OnClickListener in its tag, and a router calls
 * it with which 0, 1 or 2. All three items start with one ShareDismissListener, so any of them
 * closes the dialog until it is replaced. Cancel has no tag and simply dismisses.
 */
package com.leo.biubiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.leo.biubiu.R;

/**
 * 共享对话框
 */
public final class ShareDialog extends BaseDialog {

	private Context context;

	LinearLayout firstButton;

	LinearLayout secondButton;

	LinearLayout thirdButton;

	private Button cancelButton;

	ShareCallback callback;

	public ShareDialog(Context context) {
		super(context, R.style.bt_dialog);

		// Bottom gravity is set before the content view; in portrait the width change below makes
		// the sheet span the screen.
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.share_dialog, null);

		firstButton = (LinearLayout) view.findViewById(R.id.button1);
		secondButton = (LinearLayout) view.findViewById(R.id.button2);
		thirdButton = (LinearLayout) view.findViewById(R.id.button3);
		cancelButton = (Button) view.findViewById(R.id.cancel_button);

		// Cancel is wired here with no setter, so callers can't redirect it; it dismisses without
		// reaching any item listener.
		cancelButton.setOnClickListener(new ShareCancelClickListener(this));

		ShareDismissListener dismissClick = new ShareDismissListener(this);

		// All three items share one dismiss listener; a replacement that is shared the same way
		// tells them apart only by which (0, 1, 2).
		setFirstListener(dismissClick);
		setSecondListener(dismissClick);
		setThirdListener(dismissClick);

		setContentView(view);
		setCanceledOnTouchOutside(true);
		int padding = this.context.getResources().getDimensionPixelSize(
				R.dimen.share_dialog_padding);
		final int orientation = this.context.getResources().getConfiguration().orientation;

		// Orientation is sampled only at construction. In portrait, the decor padding and
		// MATCH_PARENT width give the full screen width minus share_dialog_padding on each side.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Window window = getWindow();
			window.getDecorView().setPadding(padding, 0, padding, 0);

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	/**
	 * Each setter replaces only its own item's tag and router; the other items keep their
	 * listeners.
	 */
	public final void setFirstListener(DialogInterface.OnClickListener listener) {
		this.firstButton.setTag(listener);
		this.firstButton.setOnClickListener(new ShareFirstClickListener(this));
	}

	public final void setSecondListener(DialogInterface.OnClickListener listener) {
		this.secondButton.setTag(listener);
		this.secondButton
				.setOnClickListener(new ShareSecondClickListener(this));
	}

	public final void setThirdListener(DialogInterface.OnClickListener listener) {
		this.thirdButton.setTag(listener);
		this.thirdButton.setOnClickListener(new ShareThirdClickListener(this));
	}
}
