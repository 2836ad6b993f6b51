/*
 * Receives upload messages on the thread whose Looper created it, and shows them in
 * BuiBuiBaseActivity's shared mLeoProgress bar and dialogs.
 */
package com.leo.biubiu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.video.recorder.other.UploadEvent;

import de.greenrobot.event.EventBus;

  final class UploadHandler extends Handler
  {
    UploadHandler() {}
    
    @Override
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case BuiBuiBaseActivity.UPLOAD_ERROR: 
        BuiBuiBaseActivity.mLeoProgress.setTowPercent(0.0F, 0.0F);
        BuiBuiBaseActivity.showUploadErrorDialog(BuiBuiBaseActivity.context);
        break;
      case BuiBuiBaseActivity.UPLOAD_CHANGE: 
        // arg1 over arg2 is the share uploaded so far: 51200 of 102400 gives 0.5. The value is
        // capped at 0.97, so the bar reaches full only on UPLOAD_FINISH. An arg2 of 0 gives
        // Infinity, which is capped, or NaN, which is not.
        float progress = (float) msg.arg1 / msg.arg2;
        if (progress >= 0.97F) {
          progress = 0.97F;
        }
        BuiBuiBaseActivity.mLeoProgress.setTowPercent(progress, 0.0F);
        break;
      case BuiBuiBaseActivity.UPLOAD_FINISH: 
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "video", "video_publish_Suc");
        BuiBuiBaseActivity.mLeoProgress.setTowPercent(1.0F, 0.0F);
        AppUtils.adjustSetting(true, 0);
        EventBus.getDefault().postSticky(new UploadEvent());
        // clearData runs 500 ms later on this thread, after the full bar and the sticky
        // UploadEvent have gone out.
        new Handler().postDelayed(new ClearDataRunnable(this), 500L);
        break;
      case BuiBuiBaseActivity.UPLOAD_USER_INVALID: 
        BuiBuiBaseActivity.mLeoProgress.setTowPercent(0.0F, 0.0F);
        BuiBuiBaseActivity.clearData();
        // context must be an Activity here, or the cast throws.
        AppUtils.showLoginFailureDialog((Activity)BuiBuiBaseActivity.context);
      }
      super.handleMessage(msg);
    }
  }
