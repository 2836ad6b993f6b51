/*
 * Uploads despite a mobile network: it dismisses the dialog, turns showNetChangeHint off so later
 * uploads skip that hint, then starts the upload.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class UploadAnywayListener
    implements DialogInterface.OnClickListener
  {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      AppConstants.showNetChangeHint = false;
      BuiBuiBaseActivity.uploadVideoForBackground();
    }
  }
