/*
 * Dialog button handler that asks the shared API client for a fresh captcha, passing the
 * forget-password activity as the only argument.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class ForgetPasswordRetryListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordRetryListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        ApiClient.getInstance().fetchCaptcha(activity);
    }
}
