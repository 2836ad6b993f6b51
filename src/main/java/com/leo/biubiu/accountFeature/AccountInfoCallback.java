/*
 * Receives the result of an account-info request for OtherAccountInfoActivity. A non-null result
 * is stored as the activity's userInfo, and its publish, favorite and biu counts are written into
 * the matching text views through AppUtils.setSettingText.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.ValueTriple;
import com.leo.biubiu.util.AppUtils;

final class AccountInfoCallback implements ResultCallback {
  final OtherAccountInfoActivity activity;

  AccountInfoCallback(OtherAccountInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object data) {
    if (data != null) {
      activity.userInfo = ((ValueTriple) data);
      AppUtils.setSettingText(activity.userInfo.publishCount, activity.publishCountText);
      AppUtils.setSettingText(activity.userInfo.favoriteCount, activity.favoriteCountText);
      AppUtils.setSettingText(activity.userInfo.biuCount, activity.biuCountText);
    }
  }

  /**
   * Failures are ignored, so userInfo and the three texts keep whatever they held before.
   */
  @Override
  public final void onFailed(String errorCode, int status) {
  }
}
