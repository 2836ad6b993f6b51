/*
 * Re-enables the list activity's panel. When the activity was compact on pause, it also shows the
 * toolbar and clears that flag; if the panel was also open and no keyboard was showing, it posts
 * KeyboardShowTask after 100 ms.
 */
package com.leo.biubiu;

import android.os.Handler;

final class FindVideoListSetupTask implements Runnable {
    final FindVideoListActivity activity;

    FindVideoListSetupTask(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.biuController.setPanelEnabled(true);

        if (activity.compactOnPause) {
            activity.biuController.showToolbar();
            if (activity.panelOpenOnPause && !AppConstants.keyboardOpen) {
                new Handler().postDelayed(new KeyboardShowTask(this), 100);
            }
            activity.compactOnPause = false;
        }
    }
}
