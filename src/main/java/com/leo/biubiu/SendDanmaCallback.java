/*
 * Runs after a danmaku is sent. If the panel is closed, adding the bubble and saving the text is
 * deferred to SendDanmaRetryCallback when the panel closes. Otherwise, for a logged-in user, both
 * happen at once. The keyboard is hidden or back is handled, and the danmaku count rises in every
 * case.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import org.json.JSONArray;

final class SendDanmaCallback implements SuccessCallback {
    final MainListFragment fragment;

    SendDanmaCallback(final MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void checkSuccess(String danmaText, JSONArray danmaArray) {
        if ((fragment.inputPanel != null) && fragment.inputPanel.isPanelClosed()) {
            // The deferred callback keeps this text and array until the panel's close action runs.
            fragment.inputPanel.setCloseCallback(new SendDanmaRetryCallback(this, danmaText, danmaArray));
        } else if (ApiClient.getInstance().isLoggedIn()) {
            fragment.playerController.addDanmakuBubble(fragment.inputPanel.selectedColor, danmaText);
            JsonStore.getInstance().saveDanmakuAsync(danmaArray.toString(), fragment.listAdapter.getCurrentItem().id, false);
        }

        if ((fragment.inputPanel != null) && fragment.inputPanel.isPanelClosed()) {
            AppUtils.hideSoftKeyboardQuietly(fragment.mainActivity);
        } else {
            fragment.handleBackPressed();
        }
        // Incremented even when the bubble was deferred or the user is logged out.
        fragment.listAdapter.incrementDanmakuCount();
    }
}
