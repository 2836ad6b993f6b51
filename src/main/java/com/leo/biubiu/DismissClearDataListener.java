/*
 * Calls BuiBuiBaseActivity.clearData when its dialog is dismissed, but only while isClearData is
 * set, however the dialog was closed.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class DismissClearDataListener
    implements DialogInterface.OnDismissListener
  {
    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
      if (BuiBuiBaseActivity.isClearData) {
    	  BuiBuiBaseActivity.clearData();
      }
    }
  }
