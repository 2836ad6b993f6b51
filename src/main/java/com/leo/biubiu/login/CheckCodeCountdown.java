/*
 * Drives the verification-code button's countdown. Each run lowers a counter that starts at 60 and
 * shows it on the button. It then reposts itself on the fragment's handler a second later until
 * the counter reaches zero, when it resets the fragment's flags, the counter and the button label.
 */
package com.leo.biubiu.login;

import com.leo.biubiu.R;

final class CheckCodeCountdown implements Runnable {
	private int second;
	final LoginAndResisterFragment fragment;

	CheckCodeCountdown (LoginAndResisterFragment fragment) {
		this.fragment = fragment;
		second = 60;
	}
	@Override
	public final void run() {
		second--;
		fragment.mGetCheckcode.setText(second
				+ fragment.getString(R.string.request_verify_code));
		if (second > 0) {
			fragment.isTimeDownRun = true;
			fragment.mGetCheckcode.setEnabled(false);
			fragment.mHandler.postDelayed(this, 1000);
		} else {
			fragment.isTimeDownRun = false;
			fragment.isRequestingCode = false;
			second = 60;
			if (fragment.mIsinputPhoneOK) {
				fragment.mGetCheckcode.setEnabled(true);
			}
			fragment.mGetCheckcode.setText(fragment
					.getString(R.string.get_check_code));
		}
	}

}
