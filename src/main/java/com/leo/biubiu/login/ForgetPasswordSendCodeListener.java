/*
 * Dialog button handler that requests a verification code. It sends the typed phone number, the
 * literal "1", the activity's captchaKey, the code typed into the captcha dialog, and the activity
 * itself.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class ForgetPasswordSendCodeListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordSendCodeListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        ApiClient.getInstance().requestVerifyCode(activity.phoneEdit.getText().toString(),
                "1", activity.captchaKey, activity.captchaDialog.getVerifyCode(), activity);
    }
}
