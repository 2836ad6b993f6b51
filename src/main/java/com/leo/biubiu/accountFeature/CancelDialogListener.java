/*
 * Dialog click handler that only dismisses the release screen's shared delete dialog, leaving the
 * video list and server untouched.
 */
package com.leo.biubiu.accountFeature;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final MyRleaseActivity activity;

    CancelDialogListener(MyRleaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteDialog.dismiss();
    }
}
