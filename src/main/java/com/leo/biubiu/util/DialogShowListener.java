/*
 * Tells the optional share callback that the login prompt has appeared; with a null callback
 * showing does nothing extra.
 */
package com.leo.biubiu.util;

import android.content.DialogInterface;

import com.leo.biubiu.share.ShareCallback;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final ShareCallback callback;

    DialogShowListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (callback != null) {
            callback.onShown();
        }
    }
}
