/*
 * Runnable that asks the top-biu fragment's list controller to play its first video; the
 * controller is read at run time.
 */
package com.leo.biubiu;

final class TopBiuPlayFirstTask
  implements Runnable
{
  final TopBiuVideoFragment fragment;

  TopBiuPlayFirstTask(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    // Posted 400 ms after a non-empty list arrives; starts playback at position 0.
    this.fragment.listController.playFirstVideo(0);
  }
}
