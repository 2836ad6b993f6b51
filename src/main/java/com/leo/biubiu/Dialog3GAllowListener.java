/*
 * Positive button of NetworkChangeReceiver's mobile network dialog: it dismisses the dialog, posts
 * a sticky false on the default EventBus, and clears mNeed3GDialog, which the receiver checks
 * before showing the dialog or the toast.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

  final class Dialog3GAllowListener
    implements DialogInterface.OnClickListener
  {
    final NetworkChangeReceiver receiver;
    
    Dialog3GAllowListener(NetworkChangeReceiver receiver)
    {
      this.receiver = receiver;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      EventBus.getDefault().postSticky(Boolean.valueOf(false));
      BuiBuiBaseActivity.mNeed3GDialog = false;
    }
  }
