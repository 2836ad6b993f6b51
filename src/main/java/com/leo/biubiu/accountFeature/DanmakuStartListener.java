/*
 * When the danmaku setup reports it is finished, starts danmakuView with a show flag that is true
 * unless danmaHidden is set.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.danmaku.handler.DanmakuCallback;

final class DanmakuStartListener implements DanmakuCallback {
  final FullScreenPlayerActivity activity;

  DanmakuStartListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override public void onFinish() {
    activity.danmakuView.start(!activity.danmaHidden);
    
  }
}
