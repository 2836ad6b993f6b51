/*
 * Dialog click listener that only dismisses its dialog, whichever button was pressed; the held
 * activity is not used.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

final class FindVideoListDismissListener implements DialogInterface.OnClickListener {
    final FindVideoListActivity activity;

    FindVideoListDismissListener(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
