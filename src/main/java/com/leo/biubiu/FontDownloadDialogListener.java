/*
 * Positive button of MainActivity's font download prompt: it starts the font download through the
 * activity, clears the pending prompt flag and closes the dialog.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

import com.leo.biubiu.download.DownloadConfig;

final class FontDownloadDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FontDownloadDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.downloadFont(this.activity);
        // The pending prompt flag is reset whenever this button is pressed.
        DownloadConfig.promptPending = false;
        dialog.dismiss();
    }
}
