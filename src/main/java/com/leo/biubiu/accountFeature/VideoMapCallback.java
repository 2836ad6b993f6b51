/*
 * Reply handler for fetching the user's video map in MyRleaseActivity. A success stores the map
 * and starts loading page 1. A failure removes the loading indicators and picks a message by error
 * code or status.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;

import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;

import java.util.HashMap;

/**
 * Handles the video map response for the own list. It stores the map, loads page 1 and hides the
 * no-network view. A null result is ignored.
 */
final class VideoMapCallback implements ResultCallback {

    final MyRleaseActivity activity;

    VideoMapCallback(MyRleaseActivity activity) {
        this.activity = activity;
    }

    public final void onResult(Object result) {
        if (result != null) {
            // The cast requires the result to be a HashMap; any other non-null type throws
            // ClassCastException here.
            activity.resultData = (HashMap) result;
            activity.loadVideos(1);
            // Checked first, so setVisibility is called only when the no-network view is not
            // already GONE.
            if ((activity.noNetworkView.getVisibility() != View.GONE)) {
                activity.noNetworkView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Mirrors MyRleaseActivity.onError: stops both spinners, shows the login dialog for "6" and the
     * toast for 2339, then shows the empty or no-network view when nothing is listed.
     */
    public final void onFailed(String errorCode, int status) {

        // Hidden only when visible, so an already hidden loading view keeps its state.
        if (activity.loadingView.getVisibility() == View.VISIBLE) {
            activity.loadingView.setVisibility(View.GONE);
        }
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
        if ((errorCode != null) && (errorCode.equals("6"))) {
            com.leo.biubiu.util.AppUtils.showLoginFailureDialog(activity);
        }
        if (status == 2339) {
            com.leo.biubiu.util.AppUtils.showToast(activity.getString(R.string.network_fail_hint));
        }
        // Always reached with the failure status, even after the login dialog or the toast.
        activity.showEmptyState(status);
    }
}
