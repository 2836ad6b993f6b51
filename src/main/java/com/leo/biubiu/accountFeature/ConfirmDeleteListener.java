/*
 * Dialog button handler for MyfavoriteActivity. It starts removal of the stored category at the
 * stored row position, then dismisses lastItemDialog.
 */
package com.leo.biubiu.accountFeature;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

  final MyfavoriteActivity activity;
  /**
   * categoryId and position are captured when the handler is built, so they refer to the row
   * tapped at that time.
   */
  final String categoryId;
  final int position;

  ConfirmDeleteListener(MyfavoriteActivity activity,  String categoryId,
      int position) {
    this.activity = activity;
    this.categoryId = categoryId;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.removeFavorite(categoryId, position);
    activity.lastItemDialog.dismiss();
  }
}
