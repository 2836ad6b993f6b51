/*
 * Runnable posted after a danmaku send succeeds; it adds the sent text as a bubble on the
 * full-screen player.
 */
package com.leo.biubiu.accountFeature;

final class AddBubbleRunnable implements Runnable {
  final DanmakuSendCallback callback;
  /**
   * The sent text, fixed when the task is created.
   */
  private final String text;

  AddBubbleRunnable(DanmakuSendCallback callback, String text) {
    this.callback = callback;
    this.text = text;
  }

  @Override
  public final void run() {
    // biuHelper.selectedColor is read when this runs, not when it was scheduled.
    callback.activity.playerController.addDanmakuBubble(callback.activity.biuHelper.selectedColor, text);
  }
}
