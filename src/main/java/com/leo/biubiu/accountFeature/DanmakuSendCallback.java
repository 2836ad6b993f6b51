/*
 * Success callback for sending a danmaku from the full-screen player. It schedules the bubble for
 * the sent text, then either leaves through Back or only hides the keyboard.
 */
package com.leo.biubiu.accountFeature;

import android.os.Handler;

import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.util.AppUtils;

import org.json.JSONArray;

final class DanmakuSendCallback implements SuccessCallback {
  final FullScreenPlayerActivity activity;

  DanmakuSendCallback(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void checkSuccess(String message, JSONArray jsonResult) {
    // The danmaku bubble is added 100 ms later on this thread's Looper. It is scheduled before back
    // handling, so it runs either way.
    new Handler().postDelayed(new AddBubbleRunnable(this, message), 100);
    // A null biuHelper or an open panel goes through onBackPressed; a closed panel only hides the
    // soft keyboard.
    if (activity.biuHelper == null || !activity.biuHelper.isPanelClosed()) {
      activity.onBackPressed();
    } else {
      AppUtils.hideSoftKeyboardQuietly(activity);
    }
  }
}
