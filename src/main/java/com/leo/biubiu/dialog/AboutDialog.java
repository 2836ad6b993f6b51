/*
 * Builds a dismissable about box from the about_dialog layout, with a text area filled by
 * setContent and one confirm button. A confirm click goes through AboutButtonClickListener to the
 * listener stored in the button's tag. The constructor stores AboutDismissListener there, so by
 * default a click closes the dialog until setButtonListener replaces it.
 */
package com.leo.biubiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.leo.biubiu.R;

public final class AboutDialog extends BaseDialog {

	private Context context;

	Button confirmButton;

	private TextView contentText;

	AboutCallback callback;

	public AboutDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.about_dialog, null);

		confirmButton = (Button) view.findViewById(R.id.button1);
		contentText = (TextView) view.findViewById(R.id.content1);

		this.setButtonListener(new AboutDismissListener(this));

		setContentView(view);

		setCanceledOnTouchOutside(true);
	}

	/**
	 * Stores the listener in the tag and attaches a fresh router; calling again replaces both, and
	 * passing null makes the next click throw NullPointerException.
	 */
	public final void setButtonListener(DialogInterface.OnClickListener listener) {
		this.confirmButton.setTag(listener);
		this.confirmButton.setOnClickListener(new AboutButtonClickListener(this));
	}

	public final void setContent(String content) {
		this.contentText.setText(content);
	}
}
