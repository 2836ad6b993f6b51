/*
 * Dismisses the clicked dialog, then calls BuiBuiBaseActivity.clearData, but only if isClearData
 * was set earlier.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class ClearDataDialogListener
    implements DialogInterface.OnClickListener
  {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      if (BuiBuiBaseActivity.isClearData) {
    	  BuiBuiBaseActivity.clearData();
      }
    }
  }
