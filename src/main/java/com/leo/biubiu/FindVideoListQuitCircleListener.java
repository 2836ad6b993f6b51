/*
 * Dialog button listener on the find-list screen that closes the dialog and then leaves the
 * circle.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

/**
 * Unlike the plain dismiss listeners, this also quits the circle after closing the dialog.
 */
final class FindVideoListQuitCircleListener implements DialogInterface.OnClickListener {
    final FindVideoListActivity activity;

    FindVideoListQuitCircleListener(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the dialog is already closed when quitCircle runs.
        dialog.dismiss();
        this.activity.quitCircle();
    }
}
