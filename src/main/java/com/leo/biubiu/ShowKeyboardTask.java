/*
 * Delayed step of KeyboardRestoreTask that opens the soft keyboard on the fragment's danmaku edit
 * view.
 */
package com.leo.biubiu;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

final class ShowKeyboardTask
  implements Runnable
{
  final KeyboardRestoreTask parentTask;

  ShowKeyboardTask(KeyboardRestoreTask parentTask)
  {
    this.parentTask = parentTask;
  }

  @Override
  public final void run()
  {
    Logger.info("kwd", "showInputManagerByBack");
    AppUtils.showSoftKeyboardCompat(this.parentTask.fragment.activity, this.parentTask.fragment.danmaEditView);
  }
}
