/*
 * Shows a single-button notice from one_button_dialog with message text, an icon and one button
 * whose colour, text, background and width callers can adjust. The button's click goes through
 * OneButtonClickListener to the listener kept in its tag. The constructor stores
 * OneButtonDismissListener there, so by default a click closes the dialog. The stored context is
 * the application context, and the colour and drawable setters read resources from it.
 */
package com.leo.biubiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.R;

/**
 * 脚本：OneButtonDialog.java 包：com.leo.biubiu.dialog 工程： 一个按钮提示窗口
 * 
 */
public final class OneButtonDialog extends BaseDialog {

	private Context context;

	Button button;

	private TextView contentText;

	private ImageView iconView;

	OneButtonCallback callback;

	/**
	 * Views are inflated with the application context, so they take that context's theme rather
	 * than the dialog's.
	 */
	public OneButtonDialog(Context context) {
		super(context, R.style.bt_dialog);
		this.context = context.getApplicationContext();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.one_button_dialog, null);
		this.button = (Button) view.findViewById(R.id.button1);
		this.contentText = (TextView) view.findViewById(R.id.content);
		this.iconView = (ImageView) view.findViewById(R.id.dialog_face_icon);
		this.setButtonListener(new OneButtonDismissListener(this));

		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	// The argument is ignored; the text color is always input_white.
	public final void setButtonTextColorRes(int colorRes) {
		this.button.setTextColor(this.context.getResources().getColor(R.color.input_white));
	}

	/**
	 * Replaces the tag and the router together; the router reads the tag on each click, so only
	 * the latest listener runs.
	 */
	public final void setButtonListener(DialogInterface.OnClickListener listener) {
		this.button.setTag(listener);
		this.button.setOnClickListener(new OneButtonClickListener(this));
	}

	public final void setContent(String content) {
		this.contentText.setText(content);
	}

	/**
	 * Expects a resolved ARGB colour value, not a resource id; for example, 0xFFFF0000 gives red
	 * text.
	 */
	public final void setButtonTextColor(int color) {
		this.button.setTextColor(color);
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param text
	 *            要显示的文字
	 */
	public final void setButtonText(String text) {
		this.button.setText(text);
	}

	// The argument is ignored; the dialog_button2_selector drawable is always used.
	public final void setButtonBackground(int backgroundRes) {
		this.button.setBackgroundDrawable(this.context.getResources()
				.getDrawable(R.drawable.dialog_button2_selector));
	}

	/**
	 * Width is in pixels or a LayoutParams constant such as MATCH_PARENT; the params are edited in
	 * place and set back so the button lays out again.
	 */
	public final void setButtonWidth(int width) {
		ViewGroup.LayoutParams layoutParams = this.button.getLayoutParams();
		layoutParams.width = width;
		this.button.setLayoutParams(layoutParams);
	}

	/**
	 * resId must name a drawable resource; it replaces whatever the layout put in the icon view.
	 */
	public final void setIcon(int resId) {
		this.iconView.setImageResource(resId);
	}
}
