/*
 * Shows an image, a text field, an error hint and cancel and confirm buttons, and each button
 * routes clicks to a DialogInterface.OnClickListener stored in its own tag. Confirm starts
 * disabled, and VerifyCodeTextWatcher enables it once the field holds at least four characters.
 * Both buttons start out closing the dialog through ImageVerifyDismissListener. Callers read the
 * entry with getVerifyCode, show failures with setErrorVisibility and load a new bitmap with
 * setVerifyImage.
 */
package com.leo.biubiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.R;

/**
 * 图片验证码窗口
 */
public final class ImageVerifyDialog extends BaseDialog {

	private Context context;

	Button cancelButton;

	Button confirmButton;

	TextView errorHint;

	EditText verifyInput;

	ImageVerifyCallback callback;

	ImageView verifyImage;

	public ImageVerifyDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.image_verify_code_dialog, null);

		cancelButton = (Button) view.findViewById(R.id.button1);
		confirmButton = (Button) view.findViewById(R.id.button2);
		// Stays off until the watcher sees four or more characters, so an empty or short entry
		// can't be confirmed.
		confirmButton.setEnabled(false);
		verifyImage = (ImageView) view.findViewById(R.id.verify_code);
		verifyInput = (EditText) view.findViewById(R.id.verify_code_input);
		verifyInput.addTextChangedListener(new VerifyCodeTextWatcher(this));

		errorHint = (TextView) view.findViewById(R.id.verify_code_error_hint);

		ImageVerifyDismissListener dismissClick = new ImageVerifyDismissListener(
				this);

		// One dismiss listener serves both buttons; only which (0 for cancel, 1 for confirm) tells
		// the two clicks apart.
		setCancelListener(dismissClick);
		setConfirmListener(dismissClick);

		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	public final String getVerifyCode() {
		return this.verifyInput.getText().toString();
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; typing below four characters hides a
	 * visible hint again.
	 */
	public final void setErrorVisibility(int visibility) {
		this.errorHint.setVisibility(visibility);
	}

	public final void setCancelListener(DialogInterface.OnClickListener listener) {
		this.cancelButton.setTag(listener);
		this.cancelButton
				.setOnClickListener(new ImageVerifyCancelClickListener(this));
	}

	public final void setVerifyImage(Bitmap bitmap) {
		this.verifyImage.setImageBitmap(bitmap);
	}

	/**
	 * Setting empty text fires the watcher: length 0 is under 4, so confirm turns off and a
	 * visible error hint is hidden.
	 */
	public final void clearInput() {
		this.verifyInput.setText("");
	}

	public final void setConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmButton.setTag(listener);
		this.confirmButton
				.setOnClickListener(new ImageVerifyConfirmClickListener(this));
	}

	/**
	 * The image has no click listener until this is called; taps then reach this listener with
	 * which = 3.
	 */
	public final void setImageListener(DialogInterface.OnClickListener listener) {
		this.verifyImage.setTag(listener);
		this.verifyImage
				.setOnClickListener(new ImageVerifyImageClickListener(this));
	}
}
