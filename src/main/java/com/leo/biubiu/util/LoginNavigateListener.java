/*
 * Login button handler for the login-failure dialog: closes it and opens the login screen from the
 * activity it was built with, leaving callbacks and AppUtils.dismissCallbackEnabled untouched.
 */
package com.leo.biubiu.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.leo.biubiu.login.LoginAndResisterActivity;

final class LoginNavigateListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LoginNavigateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, LoginAndResisterActivity.class);
        activity.startActivity(intent);
    }
}
