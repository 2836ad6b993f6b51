/*
 * Dismisses the logout dialog through the activity's logoutDialog field, which SettingActivity
 * assigns before showing the dialog.
 */
package com.leo.biubiu.setting;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {

  final SettingActivity activity;

  LogoutCancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.logoutDialog.dismiss();
  }
}
