/*
 * Posts a sticky event carrying the value 1 on the default EventBus, then finishes the settings
 * activity reached through the confirm listener.
 */
package com.leo.biubiu.setting;

import de.greenrobot.event.EventBus;

final class DelayedFinishTask implements Runnable {

  final LogoutConfirmListener confirmListener;

  DelayedFinishTask(LogoutConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public final void run() {
    EventBus.getDefault().postSticky(1);
    confirmListener.activity.finish();
  }
}
