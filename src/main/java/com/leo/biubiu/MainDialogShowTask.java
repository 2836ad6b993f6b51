/*
 * Runnable whose run only calls show() on the OneButtonDialog it was built with; the activity is
 * held but not used.
 */
package com.leo.biubiu;

import com.leo.biubiu.dialog.OneButtonDialog;

final class MainDialogShowTask implements Runnable {
    final MainActivity activity;
    final OneButtonDialog dialog;

    MainDialogShowTask(MainActivity activity, OneButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
