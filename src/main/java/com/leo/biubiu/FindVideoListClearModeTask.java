/*
 * Runnable that switches the find-list activity's full-screen controller into clear mode, reading
 * the controller field only when it runs.
 */
package com.leo.biubiu;

final class FindVideoListClearModeTask
  implements Runnable
{
  final FindVideoListActivity activity;
  
  FindVideoListClearModeTask(FindVideoListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // Delegates to fullScreenController on whatever thread runs this task.
    this.activity.fullScreenController.enterClearMode();
  }
}
