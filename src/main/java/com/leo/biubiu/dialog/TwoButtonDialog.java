/*
 * Shows a two-button prompt from tow_button_dialog with message text and an icon. Each button
 * stores a DialogInterface.OnClickListener in its tag, and a router calls it with the dialog and
 * which = 0 for the positive button or 1 for the negative one. Both buttons start with one
 * TwoButtonDismissListener, so either one closes the dialog until the setters replace it.
 */
package com.leo.biubiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.R;

public final class TwoButtonDialog extends BaseDialog {

	private Context context;

	Button positiveButton;

	Button negativeButton;

	private TextView contentText;

	TwoButtonCallback callback;

	private ImageView iconView;

	/**
	 * Views are inflated with the application context, which the background setter also reads its
	 * drawables from.
	 */
	public TwoButtonDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.tow_button_dialog, null);

		positiveButton = (Button) view.findViewById(R.id.button1);
		negativeButton = (Button) view.findViewById(R.id.button2);
		contentText = (TextView) view.findViewById(R.id.content);
		iconView = (ImageView) view.findViewById(R.id.dialog_face_icon);

		TwoButtonDismissListener dismissClick = new TwoButtonDismissListener(
				this);

		// Installing the shared dismiss listener means a button the caller never sets still closes
		// the dialog, instead of finding a null tag.
		setPositiveListener(dismissClick);
		setNegativeListener(dismissClick);

		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	public final void setIcon(int resId) {
		this.iconView.setImageResource(resId);
	}

	// The arguments are ignored; the fixed selector drawables are always used.
	public final void setButtonBackgrounds(int positiveId, int negativeId) {
		this.positiveButton.setBackgroundDrawable(this.context.getResources()
				.getDrawable(R.drawable.dialog_button1_selector));
		this.negativeButton.setBackgroundDrawable(this.context.getResources()
				.getDrawable(R.drawable.dialog_button2_selector));
	}

	/**
	 * Only the positive button's tag and router change; this listener receives which = 0, so one
	 * instance can also be passed to setNegativeListener.
	 */
	public final void setPositiveListener(DialogInterface.OnClickListener listener) {
		this.positiveButton.setTag(listener);
		this.positiveButton
				.setOnClickListener(new TwoButtonFirstClickListener(this));
	}

	public final void setContent(String content) {
		this.contentText.setText(content);
	}

	/**
	 * Sets both labels in one call; to keep one label, pass its current text again.
	 */
	public final void setButtonTexts(String positiveText, String negativeText) {
		this.positiveButton.setText(positiveText);
		this.negativeButton.setText(negativeText);
	}

	/**
	 * Only the negative button's tag and router change; this listener receives which = 1.
	 */
	public final void setNegativeListener(DialogInterface.OnClickListener listener) {
		this.negativeButton.setTag(listener);
		this.negativeButton
				.setOnClickListener(new TwoButtonSecondClickListener(this));
	}
}
