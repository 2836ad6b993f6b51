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
    // biuHelper is made visible on every run. The keyboard reopens only when sharing was active
    // and input is not hidden globally.
    activity.biuHelper.setVisible(true);
    if (activity.needsResume) {
      activity.biuHelper.dismiss();
      if (activity.wasSharing && !AppConstants.inputHidden) {
        Logger.info("kwd", "showInputManagerByBack");
        AppUtils.showSoftKeyboardCompat(activity, activity.danmaEditText);
      }
      FullScreenPlayerActivity.setControlsVisible(activity, false);
    }
  }
}
