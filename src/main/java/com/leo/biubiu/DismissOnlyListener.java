/*
 * Button listener whose only effect is to dismiss the dialog it belongs to.
 */
package com.leo.biubiu;

import android.content.DialogInterface;

  final class DismissOnlyListener
    implements DialogInterface.OnClickListener
  {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
