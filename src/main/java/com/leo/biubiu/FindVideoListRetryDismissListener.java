package com.leo.biubiu;

import android.content.DialogInterface;

/**
 * Unlike the plain dismiss listeners, this also quits the circle after closing the dialog.
 */
final class FindVideoListRetryDismissListener implements DialogInterface.OnClickListener {
    final FindVideoListActivity activity;

    FindVideoListRetryDismissListener(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.quitCircle();
    }
}
