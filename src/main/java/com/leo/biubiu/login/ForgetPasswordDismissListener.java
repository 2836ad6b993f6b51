/*
 * When the captcha dialog closes, clears its typed code and hides its error text, so the next
 * showing starts blank.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;
import android.view.View;

final class ForgetPasswordDismissListener implements DialogInterface.OnDismissListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordDismissListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.captchaDialog.clearInput();
        activity.captchaDialog.setErrorVisibility(View.GONE);
    }
}
