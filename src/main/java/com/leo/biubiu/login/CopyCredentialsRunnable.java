/*
 * Switches the fragment to login mode through enterLogin, then copies the phone and password typed
 * in the register fields into the login fields.
 */
package com.leo.biubiu.login;

final class CopyCredentialsRunnable implements Runnable {
	final LoginAndResisterFragment fragment;
	CopyCredentialsRunnable (LoginAndResisterFragment fragment) {this.fragment = fragment;}
	@Override
	public final void run() {
		fragment.enterLogin();
		fragment.mLoginPhoneEdit
				.setText(fragment.mResisterPhoneEdit.getText());
		fragment.mLoginPasswordEdit.setText(fragment.mResisterPasswordEdit
				.getText());
	}
}
