/*
 * Handles the reply to deleting one of the user's released videos. A failure stops the list
 * spinners and reports the error. A success removes the row, refreshes the adapter, shows the
 * empty state when nothing is left and posts a count change on EventBus.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.video.recorder.other.UploadEvent;

import de.greenrobot.event.EventBus;

/**
 * Result of deleting one released video; index is the list row captured when the request started.
 */
final class MyReleaseDeleteCallback implements ResultCallback {
    final MyRleaseActivity activity;
    /**
     * Must still point at the deleted video when the reply arrives, because remove uses it as it
     * is.
     */
    final int index;

    MyReleaseDeleteCallback(MyRleaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onFailed(String errorCode, int status) {
        // Both list indicators stop on failure so the list is not left spinning.
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
        // The toast shows for every failure, before the login check.
        AppUtils.showToast(activity.getString(R.string.del_failure));
        // Error code "6" asks the user to log in again.
        if (errorCode.equals("6"))
            AppUtils.showLoginFailureDialog(activity);
    }

    @Override
    public final void onResult(Object result) {
        // Removal shifts later rows down by one.
        activity.videoList.remove(index);
        activity.videoAdapter.notifyDataSetChanged();
        AppUtils.adjustSetting(false, 0);
        if (activity.videoList == null || activity.videoList.size() == 0)
            activity.showEmptyState(0);
        UploadEvent uploadEvent = new UploadEvent();
        // -1 announces one video fewer to EventBus subscribers.
        uploadEvent.addCount = -1;
        EventBus.getDefault().post(uploadEvent);
    }
}
