package com.leo.biubiu;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

final class ChannelEllipsisListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FindVideoListActivity activity;
  
  ChannelEllipsisListener(FindVideoListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onGlobalLayout()
  {
    // The layout is null before the first measure, so the check waits for a later pass.
    Layout layout = this.activity.channelHeader.getChannelDetail().getLayout();
    if (layout != null)
    {
      int lineCount = layout.getLineCount();
      if (lineCount > 0)
      {
        // show the expand arrow when the last line is ellipsized
        if ((layout.getEllipsisCount(lineCount - 1) > 0) && (this.activity.channelHeader.getArrowDownButton().getVisibility() != View.VISIBLE))
        {
          // The click listener is attached only once, since later passes see the arrow visible
          // and skip this branch.
          this.activity.channelHeader.getArrowDownButton().setVisibility(View.VISIBLE);
          this.activity.channelHeader.getArrowDownButton().setOnClickListener(this.activity);
        }
      }
    }
  }
}
