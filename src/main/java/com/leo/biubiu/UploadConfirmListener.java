/*
 * Dismisses the clicked dialog, then starts BuiBuiBaseActivity's background upload without any
 * network check of its own.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class UploadConfirmListener
    implements DialogInterface.OnClickListener
  {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      BuiBuiBaseActivity.uploadVideoForBackground();
    }
  }
