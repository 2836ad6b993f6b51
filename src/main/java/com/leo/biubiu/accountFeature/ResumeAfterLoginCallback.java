/*
 * Login success hook for the full-screen player that only raises its resumeAfterLogin flag.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.callback.SuccessCallback;

import org.json.JSONArray;

final class ResumeAfterLoginCallback implements SuccessCallback {
  final FullScreenPlayerActivity activity;

  ResumeAfterLoginCallback(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  /**
   * Both arguments are ignored; any success sets resumeAfterLogin, so the login event that follows
   * opens the danmaku input.
   */
  @Override
  public final void checkSuccess(String errorCode, JSONArray extramData) {
    activity.resumeAfterLogin = true;
  }
}
