/*
 * Handles the login button of the prompt from AppUtils.showLoginDialog: notifies the optional
 * success callback with null arguments, closes the dialog and opens the login screen.
 */
package com.leo.biubiu.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.login.LoginAndResisterActivity;

final class LoginDialogListener implements DialogInterface.OnClickListener {
    final SuccessCallback loginCallback;
    final Activity activity;

    LoginDialogListener(SuccessCallback loginCallback, Activity activity) {
        this.loginCallback = loginCallback;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (loginCallback != null) {
            loginCallback.checkSuccess(null, null);
        }
        dialog.dismiss();
        Intent intent = new Intent(activity, LoginAndResisterActivity.class);
        activity.startActivity(intent);
        // Set after dismiss(): the dismiss listener runs from a posted message, so it still sees
        // false, reports onCancelled and restores true.
        AppUtils.dismissCallbackEnabled = false;
    }
}
