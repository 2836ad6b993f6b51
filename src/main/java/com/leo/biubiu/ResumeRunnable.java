/*
 * Posted from onResume. It re-enables the panel and, after a pause in compact mode, shows the
 * toolbar and may reopen the keyboard 100 ms later. It then clears keyboardWasShown so the restore
 * runs only once.
 */
package com.leo.biubiu;

import android.os.Handler;

/**
 * Runnable that re-enables panel and shows keyboard on resume if needed.
 */
final class ResumeRunnable implements Runnable {
    final MainListFragment fragment;

    ResumeRunnable(final MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.inputPanel.setPanelEnabled(true);

        if (fragment.keyboardWasShown) {
            fragment.inputPanel.showToolbar();

            if (fragment.keyboardPending && !AppConstants.keyboardOpen) {
                Handler handler = new Handler();
                handler.postDelayed(new ShowInputRunnable(this), 100L);
            }
            fragment.keyboardWasShown = false;
        }

    }
}
