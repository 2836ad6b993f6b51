/*
 * Reacts to the find-list screen's emoticon and input panel. When the keyboard closes, the layout
 * is restored according to the full-screen controller's mode. The panel's Back either hides the
 * keyboard or goes to the activity's normal Back handling. Opening the keyboard does nothing.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.EmoticonPanelCallback;

final class FindVideoPanelListener
  implements EmoticonPanelCallback
{
  final FindVideoListActivity activity;
  
  FindVideoPanelListener(FindVideoListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onKeyboardOpened() {}
  
  @Override
  public final void onKeyboardClosed()
  {
    // Mode 1 restores the title bar, controller and list; mode 3 resumes; other modes ignore
    // the keyboard closing.
    if (this.activity.fullScreenController.mode == 1)
    {
      this.activity.titleBar.setVisibility(View.VISIBLE);
      this.activity.fullScreenController.exitSmallMode();
      // The list is made visible only when it is not already, so a visible list is left untouched.
      if (this.activity.videoListAdapter.getListView().getVisibility() != View.VISIBLE) {
        this.activity.videoListAdapter.getListView().setVisibility(View.VISIBLE);
      }
    }
    else if (this.activity.fullScreenController.mode == 3)
    {
      this.activity.fullScreenController.exitClearMode();
    }
  }
  
  @Override
  public final void onPanelBack()
  {
    // While biuController is shown, Back only hides the keyboard; otherwise it acts as normal
    // Back.
    if ((this.activity.biuController != null) && (this.activity.biuController.isPanelClosed())) {
      AppUtils.hideSoftKeyboardQuietly(this.activity);
    } else {
      this.activity.onBackPressed();
    }
  }
}
