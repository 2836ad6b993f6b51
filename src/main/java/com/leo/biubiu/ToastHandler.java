/*
 * Handler bound to the application object. For messages whose what is 103 it shows a short toast,
 * using the application as context. Every message is then passed on to Handler.handleMessage.
 */
package com.leo.biubiu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ToastHandler extends Handler
{
  final BuiBuiAplication app;

  public ToastHandler(BuiBuiAplication app)
  {
    this.app = app;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // Only what 103 shows a toast; obj must be the String text.
    case 103:
      String text = (String)msg.obj;
      Toast.makeText(this.app, text, Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
