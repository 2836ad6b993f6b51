/*
 * Dialog button handler that only dismisses its own dialog and leaves the login activity's state
 * untouched.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

final class LoginActivityCancelListener implements DialogInterface.OnClickListener {

    final LoginAndResisterActivity activity;


    LoginActivityCancelListener(final LoginAndResisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
