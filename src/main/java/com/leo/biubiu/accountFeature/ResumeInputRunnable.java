package com.leo.biubiu.accountFeature;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

final class ResumeInputRunnable implements Runnable {
  final FullScreenPlayerActivity activity;

  ResumeInputRunnable(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // The panel is re-enabled on every run. The keyboard reopens only when the panel was closed
    // and the keyboard is not already open.
    activity.biuHelper.setPanelEnabled(true);
    if (activity.needsResume) {
      activity.biuHelper.showToolbar();
      if (activity.inputWasShowing && !AppConstants.keyboardOpen) {
        Logger.info("kwd", "showInputManagerByBack");
        AppUtils.showSoftKeyboardCompat(activity, activity.danmaEditText);
      }
      activity.needsResume = false;
    }
  }
}
