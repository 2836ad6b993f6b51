/*
 * Dialog click listener that just dismisses the dialog for any button; the held activity is not
 * used.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

final class FindVideoListDialogDismissListener implements DialogInterface.OnClickListener {
    final FindVideoListActivity activity;

    FindVideoListDialogDismissListener(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
