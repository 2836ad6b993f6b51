/*
 * Posted from the fragment's onResume to undo what onPause did. It re-enables the input panel and,
 * when onPause found the player compact, shows the toolbar and may reopen the keyboard 100 ms
 * later.
 */
package com.leo.biubiu;

import android.os.Handler;

final class KeyboardRestoreTask
  implements Runnable
{
  final TopBiuVideoFragment fragment;

  KeyboardRestoreTask(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    this.fragment.inputManager.setPanelEnabled(true);
    if (this.fragment.keyboardPending)
    {
      this.fragment.inputManager.showToolbar();
      if ((this.fragment.inputWasShowing) && (!AppConstants.keyboardOpen))
        new Handler().postDelayed(new ShowKeyboardTask(this), 100L);
      this.fragment.keyboardPending = false;
    }
  }
}
