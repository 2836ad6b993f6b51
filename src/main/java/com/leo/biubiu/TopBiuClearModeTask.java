/*
 * Runnable that puts the top-biu fragment's video controller into clear mode, reading the
 * controller when it runs.
 */
package com.leo.biubiu;

final class TopBiuClearModeTask
  implements Runnable
{
  final TopBiuVideoFragment fragment;

  TopBiuClearModeTask(TopBiuVideoFragment fragment)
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
