/*
 * Confirms clearing by setting the shared isClearData flag, then dismisses the shared
 * mTowButtonDialog instead of the dialog that was passed in.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class ClearDataConfirmListener
    implements DialogInterface.OnClickListener
  {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      BuiBuiBaseActivity.isClearData = true;
      BuiBuiBaseActivity.mTowButtonDialog.dismiss();
    }
  }
