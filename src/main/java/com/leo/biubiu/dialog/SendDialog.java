/*
 * Builds a centred dialog from send_dialog_layout with a snapshot image, a message field and a
 * send button. The image and the field are exposed through getters, so callers fill and read them
 * directly. Send clicks go through SendButtonClickListener to the tagged listener. That listener
 * starts as SendDismissListener and is replaced with setSendListener.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.leo.biubiu.R;

public final class SendDialog extends BaseDialog {

	private Context context;

	private ImageView snapshotView;

	private EditText messageInput;

	Button sendButton;

	SendCallback callback;

	public SendDialog(Context context) {
		super(context, R.style.bt_dialog);

		// Gravity is set on the window before any content exists; the portrait branch below only
		// changes size, not this centring.
		this.getWindow().setGravity(Gravity.CENTER);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.send_dialog_layout, null);

		snapshotView = (ImageView) view.findViewById(R.id.video_snapshot);
		messageInput = (EditText) view.findViewById(R.id.edittext_view);
		sendButton = (Button) view.findViewById(R.id.send_button);

		SendDismissListener dismissClick = new SendDismissListener(this);

		setSendListener(dismissClick);

		setContentView(view);
		setCanceledOnTouchOutside(true);
		int padding = this.context.getResources().getDimensionPixelSize(
				R.dimen.share_dialog_padding);
		final int orientation = this.context.getResources().getConfiguration().orientation;

		// Orientation is read once, here. In portrait the window spans the screen width minus
		// share_dialog_padding on each side, and landscape keeps the default window size. A later
		// rotation doesn't run this again.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Window window = getWindow();
			window.getDecorView().setPadding(padding, 0, padding, 0);

			WindowManager.LayoutParams lp = window.getAttributes();
			// MATCH_PARENT width with WRAP_CONTENT height lets the decor padding set the side
			// margins, while the height follows the content.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	public final ImageView getSnapshotView() {
		return snapshotView;
	}

	/**
	 * Stores the listener in the tag and attaches a fresh router, so calling this again replaces
	 * the previous listener.
	 */
	public final void setSendListener(DialogInterface.OnClickListener listener) {
		this.sendButton.setTag(listener);
		this.sendButton.setOnClickListener(new SendButtonClickListener(this));
	}

	public final EditText getMessageInput() {
		return messageInput;
	}
}
