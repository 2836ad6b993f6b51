/*
 * Resets a forgotten password from a phone number, an SMS verification code and a new password.
 * The get-code link calls requestVerifyCode and the send button calls resetPassword, both with
 * this activity as callback, so every answer lands in onResult(int, int), which branches on
 * errCode. When a code request returns errCode 10 with sErrCode 10, an image-captcha dialog is
 * shown, and fetchCaptcha delivers its picture to onResult(Bitmap, String, int). The flags
 * codeRequesting and submitting block repeat requests until a result clears them. The countdown
 * runnable posted on the handler is removed in onDestroy.
 */
package com.leo.biubiu.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.leo.account.ResultCallback;
import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.api.request.BitmapResultCallback;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.dialog.ImageVerifyDialog;
import com.leo.biubiu.widget.KeyboardLayout;

public class ForgetPasswordActivity extends BuiBuiBaseActivity implements View.OnClickListener, ResultCallback, BitmapResultCallback {

	private ImageView backButton;
	EditText phoneEdit;
	EditText verifyCodeEdit;
	EditText passwordEdit;
	ImageView sendButton;

	private TextView smsHintView;
	TextView getCheckcodeView;
	TextView errorHintView;
	private RelativeLayout inputBoard;
	
	private KeyboardLayout rootView;
	ImageVerifyDialog captchaDialog;
	private UserInfo user;
	String captchaKey;
	private ScrollView scrollView;
	private ProgressBar progressBar;

	private int titleHeight = 0;
	private int resultCode = 1002;

	Handler handler = new Handler();
	boolean isCountingDown = false;
	boolean isPhoneValid = false;
	boolean codeRequesting = false;
	private boolean submitting = false;

	TextWatcher textWatcher = new ForgetPasswordPhoneWatcher(this);

	/**
	 * While visible, the progress bar shows and the send button swaps to the loading image;
	 * otherwise the button goes back to its selector. Callers pass View.VISIBLE or View.GONE.
	 */
	private void setLoading(int visibility) {
		progressBar.setVisibility(visibility);
		if (visibility == View.VISIBLE){
			sendButton.setImageResource(R.drawable.login_loading_bg);
		} else {
			sendButton.setImageResource(R.drawable.login_button_selector);
		}
	}

	private Runnable countdownRunnable = new ForgetPasswordCountdown(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			overridePendingTransition(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
			break;
		case R.id.get_checkcode:
			// codeRequesting is set before the call and cleared only in the errCode 10 and
			// fallback branches of onResult, so taps in between are ignored.
			if (!codeRequesting) {
				codeRequesting = true;
				ApiClient.getInstance().requestVerifyCode(phoneEdit.getText().toString(), "1", null, null, this);
			}
			break;
		case R.id.send_button:
			// submitting and the loading look are undone in the errCode 12, 13 and fallback
			// branches. On errCode 0 the screen finishes instead.
			if (!submitting) {
				submitting = true;
				setLoading(View.VISIBLE);
				ApiClient.getInstance().resetPassword(phoneEdit.getText().toString(), passwordEdit.getText().toString(), verifyCodeEdit.getText().toString(), this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout);

		progressBar = (ProgressBar) this.findViewById(R.id.update_pwd_pro);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		rootView = (KeyboardLayout) this.findViewById(R.id.root_view);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		phoneEdit = (EditText) this.findViewById(R.id.phone_edit);
		phoneEdit.addTextChangedListener(textWatcher);
		verifyCodeEdit = (EditText) this.findViewById(R.id.verify_code_edit);
		verifyCodeEdit.addTextChangedListener(textWatcher);
		passwordEdit = (EditText) this.findViewById(R.id.password_edit);
		passwordEdit.addTextChangedListener(textWatcher);
		
		smsHintView = (TextView) this.findViewById(R.id.sms_hint);
		errorHintView = (TextView) this.findViewById(R.id.error_hint);

		titleHeight = getResources().getDimensionPixelSize(R.dimen.login_title_hight);
		
		inputBoard = (RelativeLayout) this.findViewById(R.id.input_board);
		
		sendButton = (ImageView) this.findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		// Sending starts disabled, and one watcher built with this activity listens to all three
		// fields.
		sendButton.setEnabled(false);

		getCheckcodeView = (TextView) this.findViewById(R.id.get_checkcode);
		getCheckcodeView.setOnClickListener(this);

		user = ApiClient.getInstance().accountManager.getUser();

		rootView.setOnkbdStateListener(new ForgetPasswordKeyboardListener(this));
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	@Override
	public void onResult(int errCode, int sErrCode) {
		if (errCode == 0) {
			Intent intent = new Intent();
			intent.putExtra("update", true);
			// The caller gets resultCode 1002 and an "update" extra set to true.
			setResult(resultCode, intent);
			finish();
		}else if (errCode == 12) {
			setLoading(View.GONE);
			submitting = false;
			errorHintView.setVisibility(View.GONE);
			// Signs in with the typed phone and new password, again with this activity as
			// callback, so that result also returns here. An errCode 0 from it finishes with the
			// result set above.
			ApiClient.getInstance().signIn(new UserInfo(phoneEdit.getText().toString(), passwordEdit.getText().toString()), this);
		} else if (errCode == 13) {
			setLoading(View.GONE);
			submitting = false;
			// Only sErrCode 4 shows the verify-code error; any other value just ends the loading
			// state.
			if (sErrCode == 4) {
				errorHintView.setVisibility(View.VISIBLE);
				errorHintView.setText(R.string.verify_code_error);
			}
		} else if (errCode == 9) {
			// Even with a zero delay, the countdown runs later from the handler's message queue,
			// not inside this call.
			handler.postDelayed(countdownRunnable, 0);
			smsHintView.setVisibility(View.VISIBLE);
			if (captchaDialog != null && captchaDialog.isShowing()) {
				captchaDialog.dismiss();
			}
			errorHintView.setVisibility(View.GONE);
		} else if (errCode == 10) {
			codeRequesting = false;
			if (sErrCode == 10) {
				if (captchaDialog != null && captchaDialog.isShowing()) {
					captchaDialog.setErrorVisibility(View.VISIBLE);
				} else {
					// The dialog and its four listeners, each given this activity, are built once
					// and reused on later captcha rounds. The captcha image arrives afterwards
					// through the bitmap onResult.
					if (captchaDialog == null) {
						captchaDialog = new ImageVerifyDialog(this);
						captchaDialog.setCancelListener(new ForgetPasswordCancelListener(this));
						captchaDialog.setConfirmListener(new ForgetPasswordSendCodeListener(this));
						captchaDialog.setImageListener(new ForgetPasswordRetryListener(this));
						captchaDialog.setOnDismissListener(new ForgetPasswordDismissListener(this));
					}
					captchaDialog.show();
					ApiClient.getInstance().fetchCaptcha(this);
				}
			} else if (sErrCode == 2) {
				errorHintView.setVisibility(View.VISIBLE);
				errorHintView.setText(R.string.phone_account_error);
			} else {
				Toast.makeText(this, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
			}
		}  else {
			// Any other errCode resets both request flags and the loading look, so the user can
			// try again.
			setLoading(View.GONE);
			codeRequesting = false;
			submitting = false;
			Toast.makeText(this, "Fail !", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResult(Bitmap image, String key, int statusCode) {
		// The key is kept for the next code request. The image is set even when statusCode isn't
		// 200, and a toast is also shown then.
		captchaKey = key;
		// In this file fetchCaptcha is called only right after captchaDialog is created and shown,
		// so the dialog exists when this runs.
		captchaDialog.setVerifyImage(image);
		if (statusCode != HttpStatus.SC_OK) {
			Toast.makeText(this, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
