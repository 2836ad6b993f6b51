/*
 * Closes the logout dialog and asks ApiClient to log out. After 200 ms, on the thread that handled
 * the click, it runs DelayedFinishTask, which posts the sticky event and finishes the activity.
 */
package com.leo.biubiu.setting;

import android.content.DialogInterface;
import android.os.Handler;

import com.leo.api.request.ApiClient;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {

  final SettingActivity activity;

  LogoutConfirmListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.logoutDialog.dismiss();
    ApiClient.getInstance().logout(activity);
    new Handler().postDelayed(new DelayedFinishTask(this), 200);
  }
}
