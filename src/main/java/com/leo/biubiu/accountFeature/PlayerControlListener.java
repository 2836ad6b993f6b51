/*
 * Reacts to the emoticon panel and keyboard for FullScreenPlayerActivity. Opening the keyboard
 * does nothing, and closing it may leave clear mode. The panel's back action either goes back or
 * just hides the keyboard.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.EmoticonPanelCallback;

final class PlayerControlListener implements EmoticonPanelCallback {
  final FullScreenPlayerActivity activity;

  PlayerControlListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onKeyboardOpened() {
  }

  /**
   * Clear mode is left only when the controller mode is 3.
   */
  @Override
  public final void onKeyboardClosed() {
    if (activity.playerController.mode == 3) {
      activity.playerController.exitClearMode();
    }
  }

  @Override
  public final void onPanelBack() {
    // Back leaves the screen unless biuHelper exists and reports its panel closed; in that case
    // only the keyboard is hidden.
    if (activity.biuHelper == null || !activity.biuHelper.isPanelClosed()) {
      activity.onBackPressed();
      return;
    }
    AppUtils.hideSoftKeyboardQuietly(activity);
  }
}
