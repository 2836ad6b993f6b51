/*
 * Follows connectivity broadcasts and keeps BuiBuiBaseActivity's shared network fields up to date.
 * Only a change of network type is acted on. Wi-Fi clears mIs3GNet, marks the network available,
 * posts a sticky false on EventBus, and hides any mobile network dialog that is showing. The first
 * switch to a connected non-Wi-Fi network sets mIs3GNet; then, if mNeed3GDialog is set, it shows
 * either the two-button dialog or, in landscape while toastInLandscape is set, a toast. Both
 * branches mark the network unavailable.
 */
package com.leo.biubiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.NetworkUtil;

import de.greenrobot.event.EventBus;

  final class NetworkChangeReceiver extends BroadcastReceiver
  {
    NetworkChangeReceiver() {}
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
      {
        int networkType = NetworkUtil.getNetworkType(context);
        // Repeated broadcasts that report the same type do nothing, so two Wi-Fi broadcasts in a
        // row act only once.
        if (BuiBuiBaseActivity.mNetworkType != networkType)
        {
          BuiBuiBaseActivity.mNetworkType = networkType;
          if (BuiBuiBaseActivity.mNetworkType == ConnectivityManager.TYPE_WIFI)
          {
            if (BuiBuiBaseActivity.mIs3GNet) {
            	BuiBuiBaseActivity.mIs3GNet = false;
            }
            AppConstants.networkAvailable = true;
            EventBus.getDefault().postSticky(Boolean.valueOf(BuiBuiBaseActivity.mIs3GNet));
            if ((BuiBuiBaseActivity.m3GDialog != null) && (BuiBuiBaseActivity.m3GDialog.isShowing())) {
            	BuiBuiBaseActivity.m3GDialog.dismiss();
            }
          }
          else if ((NetworkUtil.isNetworkConnected(context)) && (!BuiBuiBaseActivity.mIs3GNet))
          {
            // Reached only while connected and not already marked as mobile. A second non-Wi-Fi
            // change with no Wi-Fi between them is ignored, and a lost connection only updates
            // mNetworkType.
            BuiBuiBaseActivity.mIs3GNet = true;
            // Example: with mNeed3GDialog and toastInLandscape both set and the device in
            // landscape, the toast branch runs; in portrait, or with toastInLandscape false, the
            // dialog shows instead.
            if ((BuiBuiBaseActivity.mNeed3GDialog) && (!AppConstants.toastInLandscape || !AppUtils.isLandscape(context)))
            {
              AppConstants.networkAvailable = false;
              EventBus.getDefault().postSticky(Boolean.valueOf(BuiBuiBaseActivity.mIs3GNet));
              // Built once per activity and reused while that activity receives the broadcasts.
              if ((BuiBuiBaseActivity.m3GDialog == null) || (((ContextWrapper) BuiBuiBaseActivity.m3GDialog.getContext()).getBaseContext() != context))
              {
            	  BuiBuiBaseActivity.m3GDialog = new TwoButtonDialog(context);
            	  BuiBuiBaseActivity.m3GDialog.setContent(context.getString(R.string.dialog_hint_3g));
            	  BuiBuiBaseActivity.m3GDialog.setButtonTexts(context.getString(R.string.dialog_hint_3g_button1_text), context.getString(R.string.not_to_do));
            	  BuiBuiBaseActivity.m3GDialog.setPositiveListener(new Dialog3GAllowListener(this));
            	  BuiBuiBaseActivity.m3GDialog.setNegativeListener(new Dialog3GDenyListener(this));
              }
              BuiBuiBaseActivity.m3GDialog.show();
            }
            else
            {
              if ((BuiBuiBaseActivity.mNeed3GDialog) && (AppConstants.toastInLandscape) && (AppUtils.isLandscape(context))) {
                Toast.makeText(context, R.string.toast_3gnet_hint, Toast.LENGTH_SHORT).show();
              }
              AppConstants.networkAvailable = false;
            }
          }
        }
      }
    }
  }
