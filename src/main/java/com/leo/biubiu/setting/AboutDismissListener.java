/*
 * Closes the about dialog when its button is pressed; the stored activity reference is never read
 * by the click handler.
 */
package com.leo.biubiu.setting;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {

  final SettingActivity activity;

  AboutDismissListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
