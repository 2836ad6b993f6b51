/*
 * Handles the confirm click of the shared upload dialog. It picks how to upload from the current
 * network type and from showNetChangeHint.
 */
package com.leo.biubiu;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.NetworkUtil;

  final class NetworkUploadDialogListener
    implements DialogInterface.OnClickListener
  {
    final Context context;
    
    NetworkUploadDialogListener(Context context)
    {
      this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      // Cleared before any dismiss, so listeners that check isClearData, such as
      // DismissClearDataListener, skip clearData.
      BuiBuiBaseActivity.isClearData = false;
      // Wi-Fi uploads at once. On any other connected network, the upload starts at once only
      // after UploadAnywayListener has turned showNetChangeHint off; otherwise the network change
      // dialog shows. With no connection, only a toast shows and mTowButtonDialog is not
      // dismissed.
      if (BuiBuiBaseActivity.mNetworkType == ConnectivityManager.TYPE_WIFI)
      {
        BuiBuiBaseActivity.mTowButtonDialog.dismiss();
        BuiBuiBaseActivity.uploadVideoForBackground();
      }
      else if (NetworkUtil.isNetworkConnected(this.context))
      {
        if (AppConstants.showNetChangeHint)
        {
          BuiBuiBaseActivity.mTowButtonDialog.dismiss();
          BuiBuiBaseActivity.showNetChangeDialogU();
        }
        else
        {
          BuiBuiBaseActivity.mTowButtonDialog.dismiss();
          BuiBuiBaseActivity.uploadVideoForBackground();
        }
      }
      else {
        AppUtils.showToast(this.context.getString(R.string.network_fail_hint));
      }
    }
  }
