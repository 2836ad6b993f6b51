/*
 * Listener on the fragment's emoticon panel. When the keyboard closes while tab 0 is current, it
 * leaves mode 1 through exitSmallMode and restores pager scrolling, tabs, the bottom bar and the
 * list, or it leaves mode 3 through exitClearMode. A panel back press either hides the soft
 * keyboard or falls through to the fragment's handleBack.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.EmoticonPanelCallback;

final class PlayerEventListener
  implements EmoticonPanelCallback
{
  final TopBiuVideoFragment fragment;

  PlayerEventListener(TopBiuVideoFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onKeyboardOpened()
  {
  }

  @Override
  public final void onKeyboardClosed()
  {
    // Nothing is undone while another tab is current or before the player view exists.
    if ((MainActivity.getCurrentTab() == 0) && (this.fragment.videoController != null))
    {
      if (this.fragment.videoController.mode == 1)
      {
        this.fragment.videoController.exitSmallMode();
        this.fragment.mainFragment.setViewPagerCanscroll(true);
        this.fragment.mainFragment.setPagerTabVisibility(View.VISIBLE);
        this.fragment.bottomLayout.setVisibility(View.VISIBLE);
        if (this.fragment.listController.getListView().getVisibility() != View.VISIBLE)
          this.fragment.listController.getListView().setVisibility(View.VISIBLE);
      }
      else if (this.fragment.videoController.mode == 3)
      {
        this.fragment.videoController.exitClearMode();
      }
    }
  }

  @Override
  public final void onPanelBack()
  {
    if ((this.fragment.inputManager != null) && (this.fragment.inputManager.isPanelClosed()))
      AppUtils.hideSoftKeyboardQuietly(this.fragment.activity);
    else
      this.fragment.handleBack();
  }
}
