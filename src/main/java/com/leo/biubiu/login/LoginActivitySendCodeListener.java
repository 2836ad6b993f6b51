/*
 * Dialog button handler that requests a verification code. It sends the register tab's phone, an
 * empty string, the activity's captchaToken, the code typed into the captcha dialog, and the
 * activity itself.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class LoginActivitySendCodeListener implements DialogInterface.OnClickListener {

    final LoginAndResisterActivity activity;


    LoginActivitySendCodeListener(final LoginAndResisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        ApiClient.getInstance().requestVerifyCode(activity.phoneEdit.getText().toString(), "",
                                                       activity.captchaToken,
                                                       activity.captchaDialog.getVerifyCode(), activity);
    }
}
