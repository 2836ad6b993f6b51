/*
 * Opens the soft keyboard for the danmaku edit view, reaching the fragment through ResumeRunnable.
 * ResumeRunnable posts it 100 ms after the panel restore.
 */
package com.leo.biubiu;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

final class ShowInputRunnable implements Runnable {
    private final ResumeRunnable resumeRunnable;

    ShowInputRunnable(final ResumeRunnable resumeRunnable) {
        this.resumeRunnable = resumeRunnable;
    }

    @Override
    public void run() {
        Logger.info("kwd", "showInputManagerByBack");
        AppUtils.showSoftKeyboardCompat(resumeRunnable.fragment.mainActivity, resumeRunnable.fragment.danmaEditView);
    }
}
