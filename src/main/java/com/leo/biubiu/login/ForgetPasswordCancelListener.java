/*
 * Dialog button handler that only dismisses its own dialog and leaves the forget-password
 * activity's state untouched.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

final class ForgetPasswordCancelListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordCancelListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
