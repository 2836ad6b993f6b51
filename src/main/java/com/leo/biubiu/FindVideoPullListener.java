package com.leo.biubiu;

import com.leo.biubiu.widget.GestureHelper;

final class FindVideoPullListener
  implements GestureHelper
{
  final FindVideoListActivity activity;
  
  FindVideoPullListener(FindVideoListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onDoubleClick()
  {
    // Scrolls back to the top; ignored until the adapter exists.
    if (this.activity.videoListAdapter != null) {
      this.activity.videoListAdapter.smoothScrollTo(0);
    }
  }
  
  @Override
  public final void onSingleClick() {}
}
