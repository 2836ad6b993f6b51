/*
 * Dialog click handler that dismisses whichever dialog it was clicked in. The which argument is
 * ignored, so one instance can serve any button.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and does nothing else.
 */
final class LoginFragmentCancelListener implements DialogInterface.OnClickListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentCancelListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
