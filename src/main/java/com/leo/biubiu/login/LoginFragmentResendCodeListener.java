/*
 * Dialog button handler that requests a verification code. It sends the fragment's register phone,
 * an empty string, mCaptchaSession, the code typed into the dialog, and the fragment itself.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class LoginFragmentResendCodeListener implements DialogInterface.OnClickListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentResendCodeListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ApiClient.getInstance().requestVerifyCode(fragment.mResisterPhoneEdit.getText().toString(), "", fragment.mCaptchaSession, fragment.mGetVerifyCodeDialog.getVerifyCode(), fragment);
    }
}
