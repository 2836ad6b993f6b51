/*
 * Marks a pending playback on the find-list activity when a success callback fires, and does
 * nothing else.
 */
package com.leo.biubiu;

import com.leo.biubiu.callback.SuccessCallback;

import org.json.JSONArray;

/**
 * Success callback that hands the result to the activity with a flag of true; content and array
 * are ignored.
 */
final class FindVideoListLoginCallback implements SuccessCallback {
    final FindVideoListActivity activity;

    FindVideoListLoginCallback(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void checkSuccess(String content, JSONArray array) {
        // Only the flag is set; no playback starts from this callback.
        this.activity.pendingPlayback = true;
    }
}
