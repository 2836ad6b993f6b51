/*
 * Dialog button handler for MyfavoriteActivity that only closes lastItemDialog, leaving the
 * favorite list and its counts untouched.
 */
package com.leo.biubiu.accountFeature;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

  final MyfavoriteActivity activity;

  DismissDialogListener(MyfavoriteActivity activity) {
    this.activity = activity;
  }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.lastItemDialog.dismiss();
    }
}
