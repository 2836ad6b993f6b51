/*
 * Negative button of that mobile network dialog: it dismisses the dialog and clears mNeed3GDialog,
 * but unlike the positive button it posts no EventBus event.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class Dialog3GDenyListener
    implements DialogInterface.OnClickListener
  {
    final NetworkChangeReceiver receiver;
    
    Dialog3GDenyListener(NetworkChangeReceiver receiver)
    {
      this.receiver = receiver;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      BuiBuiBaseActivity.mNeed3GDialog = false;
    }
  }
