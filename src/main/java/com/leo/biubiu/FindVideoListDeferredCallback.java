/*
 * Runs the postponed part of a sent danmaku once the controller's close callback fires. Login is
 * checked again at that moment, and the save is keyed by the adapter's current item at run time,
 * not when the callback was built.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.widget.ActionCallback;

import org.json.JSONArray;

final class FindVideoListDeferredCallback implements ActionCallback {
    final FindVideoListResultCallback parent;
    final String content;
    final JSONArray array;

    FindVideoListDeferredCallback(FindVideoListResultCallback parent, String content, JSONArray array) {
        this.parent = parent;
        this.content = content;
        this.array = array;
    }

    @Override
    public final void onAction() {
        if (ApiClient.getInstance().isLoggedIn()) {
            this.parent.activity.fullScreenController.addDanmakuBubble(this.parent.activity.biuController.selectedColor, this.content);
            JsonStore.getInstance().saveDanmakuAsync(this.array.toString(), this.parent.activity.videoListAdapter.getCurrentItem().id, false);
        }
    }
}
