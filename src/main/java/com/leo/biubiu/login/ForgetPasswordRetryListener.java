package com.leo.biubiu.login;

import android.content.DialogInterface;

import com.leo.api.request.ApiClient;
import com.leo.api.request.BitmapResultCallback;

final class ForgetPasswordRetryListener implements DialogInterface.OnClickListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordRetryListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, final int i) {
        // The cast requires the activity to implement BitmapResultCallback; otherwise a click
        // throws ClassCastException.
        ApiClient.getInstance().submit((BitmapResultCallback) activity);
    }
}
