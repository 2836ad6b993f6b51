/*
 * Deferred half of SendDanmaCallback, kept as the panel's close callback. When triggered, it
 * rechecks login and reads the selected color and current item at that moment, not at send time,
 * then adds the bubble and saves the danmaku array.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.widget.ActionCallback;

import org.json.JSONArray;

final class SendDanmaRetryCallback implements ActionCallback {
    private final String danmaText;
    private final JSONArray danmaArray;
    private final SendDanmaCallback callback;

    SendDanmaRetryCallback(final SendDanmaCallback callback, final String danmaText, final JSONArray danmaArray) {
        this.callback = callback;
        this.danmaText = danmaText;
        this.danmaArray = danmaArray;
    }

    @Override
    public void onAction() {
        if (ApiClient.getInstance().isLoggedIn()) {
            callback.fragment.playerController.addDanmakuBubble(callback.fragment.inputPanel.selectedColor, danmaText);
            JsonStore.getInstance().saveDanmakuAsync(danmaArray.toString(), callback.fragment.listAdapter.getCurrentItem().id, false);
        }
    }
}
