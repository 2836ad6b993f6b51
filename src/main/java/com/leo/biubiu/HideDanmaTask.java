package com.leo.biubiu;

final class HideDanmaTask
  implements Runnable
{
  final TopBiuVideoFragment fragment;

  HideDanmaTask(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // Posted 500 ms after the login event while in full screen.
    this.fragment.videoController.enterClearMode();
  }
}
