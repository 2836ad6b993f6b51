package com.leo.biubiu;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.Logger;

final class MainVideoCommentCountCallback implements ResultCallback {
    final MainActivity activity;

    MainVideoCommentCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object) {
        Logger.info("mainactivity", "  getUseVideoCommentCount：" + object);
        if (object != null) {
            try {
                // A non-Integer result throws ClassCastException before the assignment, so
                // unreadCommentCount stays unchanged. The view is refreshed only for a positive
                // count.
                AppConstants.unreadCommentCount = ((Integer) object).intValue();
                if (AppConstants.unreadCommentCount > 0) {
                    this.activity.refreshCommentCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailed(String msg, int code) {
    }
}
