/*
 * Recomputes the login and register form state on each text change. It first validates the
 * register phone to set mIsinputPhoneOK and the code button, then, by the fragment's mode, enables
 * the login or register button, shows the phone check mark and hides stale error hints. It only
 * reads isTimeDownRun, which CheckCodeCountdown sets, so a running countdown keeps the code button
 * off.
 */
package com.leo.biubiu.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginInputWatcher implements TextWatcher {
	final LoginAndResisterFragment fragment;
	LoginInputWatcher (LoginAndResisterFragment fragment) {this.fragment = fragment;}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String phone = fragment.mResisterPhoneEdit.getText().toString();
		// A phone is valid when it has exactly 11 characters and starts with "1"; an empty one is not.
		if (phone.length() == 11 && phone.startsWith("1")) {
			// During a countdown the button stays off; CheckCodeCountdown turns it on at zero if
			// mIsinputPhoneOK is still true.
			if (!fragment.isTimeDownRun) {
				fragment.mGetCheckcode.setEnabled(true);
			}
			fragment.mIsinputPhoneOK = true;
		} else {
			fragment.mGetCheckcode.setEnabled(false);
			fragment.mIsinputPhoneOK = false;
		}

		if (fragment.mode == fragment.LONGIN_MODE) {
			// Login needs a valid phone and a 6 to 20 character password, so a 5-character
			// password keeps the button disabled.
			if (fragment.mLoginPhoneEdit.getText().toString().startsWith("1") && fragment.mLoginPhoneEdit.getText().length() == 11
					&& fragment.mLoginPasswordEdit.getText().length() >= 6
					&& fragment.mLoginPasswordEdit.getText().length() <= 20) {
				fragment.mLoginButton.setEnabled(true);
			} else {
				fragment.mLoginButton.setEnabled(false);
			}
			
			if (fragment.mLoginPhoneEdit.getText().length() == 11 && fragment.mLoginPhoneEdit.getText().toString().startsWith("1")) {
				fragment.mPhoneNoCheck.setVisibility(View.VISIBLE);
			}else{
				fragment.mPhoneNoCheck.setVisibility(View.GONE);
			}
			
			if (fragment.mLoginErrorHint.getVisibility() == View.VISIBLE) {
				fragment.mLoginErrorHint.setVisibility(View.GONE);
			}
		} else if (fragment.mode == fragment.RESISTER_MODE) {
			// Register also needs a check code of exactly 4 characters.
			if (fragment.mResisterPhoneEdit.getText().toString().startsWith("1") && fragment.mResisterPhoneEdit.getText().length() == 11
					&& fragment.mResisterPasswordEdit.getText().length() >= 6
					&& fragment.mResisterPasswordEdit.getText().length() <= 20
					&& fragment.mResisterCheckCode.getText().length() == 4) {
				fragment.mResisterButton.setEnabled(true);
			} else {
				fragment.mResisterButton.setEnabled(false);
			}
			
			// A visible hint is hidden only once the phone or code is short again; with both full
			// it stays.
			if ((fragment.mResisterPhoneEdit.getText().length() < 11 || fragment.mResisterCheckCode.getText().length() < 4)
					&& fragment.mResisterErrorHint.getVisibility() == View.VISIBLE) {
				fragment.mResisterErrorHint.setVisibility(View.GONE);
			}
		}

	}
}
