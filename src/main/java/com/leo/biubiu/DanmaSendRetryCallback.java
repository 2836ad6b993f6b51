/*
 * Holds the text and JSON result of a sent danmaku until the emoticon panel closes. Then, if the
 * user is still logged in, it shows the bubble in the panel's selected color and saves the result
 * under the current item's id, matching the immediate path in DanmaSendCallback.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.widget.ActionCallback;

import org.json.JSONArray;

final class DanmaSendRetryCallback
  implements ActionCallback
{
  final DanmaSendCallback parent;
  final JSONArray result;
  final String text;

  DanmaSendRetryCallback(DanmaSendCallback parent, String text, JSONArray result)
  {
    this.parent = parent;
    this.text = text;
    this.result = result;
  }

  @Override
  public final void onAction()
  {
    if (ApiClient.getInstance().isLoggedIn())
    {
      this.parent.fragment.videoController.addDanmakuBubble(this.parent.fragment.inputManager.selectedColor, this.text);
      JsonStore.getInstance().saveDanmakuAsync(this.result.toString(), this.parent.fragment.listController.getCurrentItem().id, false);
    }
  }
}
