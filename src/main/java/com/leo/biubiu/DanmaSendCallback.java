/*
 * Runs after a danmaku message is sent from the fragment's emoticon panel. When the panel reports
 * closed, showing the bubble and caching the result is deferred to a DanmaSendRetryCallback set as
 * the panel's close callback. Otherwise, if the user is logged in, the bubble is shown at once and
 * the JSON result is saved under the current item's id. In every case the soft keyboard is hidden
 * or handleBack unwinds one player mode, and the item's danmaku count goes up by one.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import org.json.JSONArray;

final class DanmaSendCallback
  implements SuccessCallback
{
  final TopBiuVideoFragment fragment;

  DanmaSendCallback(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void checkSuccess(String text, JSONArray result)
  {
    if ((this.fragment.inputManager != null) && (this.fragment.inputManager.isPanelClosed()))
    {
      this.fragment.inputManager.setCloseCallback(new DanmaSendRetryCallback(this, text, result));
    }
    else if (ApiClient.getInstance().isLoggedIn())
    {
      this.fragment.videoController.addDanmakuBubble(this.fragment.inputManager.selectedColor, text);
      JsonStore.getInstance().saveDanmakuAsync(result.toString(), this.fragment.listController.getCurrentItem().id, false);
    }
    if ((this.fragment.inputManager != null) && (this.fragment.inputManager.isPanelClosed()))
      AppUtils.hideSoftKeyboardQuietly(this.fragment.activity);
    else
      this.fragment.handleBack();
    this.fragment.listController.incrementDanmakuCount();
  }
}
