package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;
import com.leo.api.request.BitmapResultCallback;

final class LoginFragmentRetryListener implements DialogInterface.OnClickListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentRetryListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, final int i) {
        // The cast requires the fragment to implement BitmapResultCallback; otherwise a click
        // throws ClassCastException.
        ApiClient.getInstance().submit((BitmapResultCallback) fragment);
    }
}
