package com.leo.biubiu.accountFeature;

import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.video.recorder.other.UploadEvent;

import de.greenrobot.event.EventBus;

/**
 * Result of deleting one released video; index is the list row captured when the request started.
 */
final class MyReleaseUploadCallback implements ResultCallback {
    final MyRleaseActivity activity;
    final int index;

    MyReleaseUploadCallback(MyRleaseActivity activity1, int i) {
        activity = activity1;
        index = i;
    }

    @Override
    public final void onFailed(String s, int i) {
        // Both list indicators stop on failure so the list is not left spinning.
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
        String s1 = activity.getString(R.string.del_failure);
        AppUtils.showToast(s1);
        // Error code "6" asks the user to log in again.
        if (s.equals("6"))
            AppUtils.showLoginFailureDialog(activity);
    }

    @Override
    public final void onResult(Object obj) {
        // Removal shifts later rows down by one.
        activity.videoList.remove(index);
        activity.videoAdapter.notifyDataSetChanged();
        AppUtils.adjustSetting(false, 0);
        if (activity.videoList == null || activity.videoList.size() == 0)
            activity.showEmptyState(0);
        UploadEvent uploadevent = new UploadEvent();
        // -1 announces one video fewer to EventBus subscribers.
        uploadevent.addCount = -1;
        EventBus.getDefault().post(uploadevent);
    }
}
