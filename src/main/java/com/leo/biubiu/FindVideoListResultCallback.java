/*
 * Reacts to a successfully sent danmaku on the video list screen. Depending on the biu
 * controller's panel state, it either defers the bubble-and-save step to a
 * FindVideoListDeferredCallback or, when logged in, runs it at once. It then either leaves via
 * onBackPressed or hides the keyboard.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import org.json.JSONArray;

final class FindVideoListResultCallback implements SuccessCallback {
    final FindVideoListActivity activity;

    FindVideoListResultCallback(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void checkSuccess(String content, JSONArray array) {
        if (this.activity.biuController != null && this.activity.biuController.isPanelClosed()) {
            this.activity.biuController.setCloseCallback(new FindVideoListDeferredCallback(this, content, array));
        } else if (ApiClient.getInstance().isLoggedIn()) {
            this.activity.fullScreenController.addDanmakuBubble(this.activity.biuController.selectedColor, content);
            JsonStore.getInstance().saveDanmakuAsync(array.toString(), this.activity.videoListAdapter.getCurrentItem().id, false);
        }
        if (this.activity.biuController == null || !this.activity.biuController.isPanelClosed()) {
            this.activity.onBackPressed();
        } else {
            AppUtils.hideSoftKeyboardQuietly(this.activity);
        }
        // Runs on every path, so the count rises even when the bubble is deferred or skipped for a
        // logged-out user.
        this.activity.videoListAdapter.incrementDanmakuCount();
    }
}
