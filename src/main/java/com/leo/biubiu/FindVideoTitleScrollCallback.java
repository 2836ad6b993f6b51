/*
 * Title-bar gesture handler on the find-list screen: a double click smooth-scrolls the list to
 * position 0, and a single click does nothing.
 */
package com.leo.biubiu;

import com.leo.biubiu.widget.GestureHelper;

final class FindVideoTitleScrollCallback
  implements GestureHelper
{
  final FindVideoListActivity activity;
  
  FindVideoTitleScrollCallback(FindVideoListActivity activity)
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
