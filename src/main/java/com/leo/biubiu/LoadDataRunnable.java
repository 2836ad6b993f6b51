package com.leo.biubiu;

final class LoadDataRunnable
  implements Runnable
{
  final FindVideoListActivity activity;
  
  LoadDataRunnable(FindVideoListActivity paramFindVideoListActivity)
  {
    this.activity = paramFindVideoListActivity;
  }
  
  @Override
  public final void run()
  {
    // Delegates to fullScreenController on whatever thread runs this task.
    this.activity.fullScreenController.enterClearMode();
  }
}
