/*
 * Dialog button handler that asks the shared API client for a fresh captcha, passing the fragment
 * as the only argument.
 */
package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;

final class LoginFragmentRetryListener implements DialogInterface.OnClickListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentRetryListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        ApiClient.getInstance().fetchCaptcha(fragment);
    }
}
