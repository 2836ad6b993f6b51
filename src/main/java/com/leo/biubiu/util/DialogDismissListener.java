/*
 * Reports the login prompt's dismissal to a share callback: onDismissed for an ordinary close,
 * onCancelled after the login button cleared AppUtils.dismissCallbackEnabled, then sets that flag
 * back to true.
 */
package com.leo.biubiu.util;

import android.content.DialogInterface;

import com.leo.biubiu.share.ShareCallback;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ShareCallback callback;

    DialogDismissListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (callback != null && AppUtils.dismissCallbackEnabled) {
            callback.onDismissed();
        } else {
            if (callback != null) {
                callback.onCancelled();
            }
            AppUtils.dismissCallbackEnabled = true;
        }
    }
}
