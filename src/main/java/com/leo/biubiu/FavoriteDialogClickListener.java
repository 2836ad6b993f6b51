/*
 * Dismisses the clicked dialog, then opens MyfavoriteActivity. That activity is started from
 * ownerActivity, not from the FindVideoListActivity the listener also holds.
 */
package com.leo.biubiu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.leo.biubiu.accountFeature.MyfavoriteActivity;

final class FavoriteDialogClickListener
  implements DialogInterface.OnClickListener
{
  final FindVideoListActivity activity;
  final Activity ownerActivity;
  
  FavoriteDialogClickListener(FindVideoListActivity activity, Activity ownerActivity)
  {
    this.activity = activity;
    this.ownerActivity= ownerActivity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // ownerActivity must not be null, since it serves both as the Intent's context and as the
    // activity that starts it.
    Intent intent = new Intent(this.ownerActivity, MyfavoriteActivity.class);
    this.ownerActivity.startActivity(intent);
  }
}
