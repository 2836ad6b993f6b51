/*
 * When the fragment's verify-code dialog closes, clears its typed code and hides its error text,
 * so the next showing starts blank.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;
import android.view.View;

final class LoginFragmentDismissListener implements DialogInterface.OnDismissListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentDismissListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        fragment.mGetVerifyCodeDialog.clearInput();
        fragment.mGetVerifyCodeDialog.setErrorVisibility(View.GONE);
    }
}
