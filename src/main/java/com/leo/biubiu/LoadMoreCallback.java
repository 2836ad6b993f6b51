/*
 * Triggered when the detail page's scroll view asks for more comments. It requests the next page
 * for the current video and routes the reply to a CommentListCallback.
 */
package com.leo.biubiu;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.OnLoadCallback;

final class LoadMoreCallback
  implements OnLoadCallback
{
  final VideoDetailActivity activity;

  LoadMoreCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoad()
  {
    Logger.info(this.activity.logTag, "   EXECU onLoad");
    if (this.activity.videoInfo != null)
    {
      // With no comments yet the cursor is null, so the first page is requested.
      if ((this.activity.comments != null) && (this.activity.comments.size() != 0))
      {
        // Page from the last loaded comment
        String cursor = ((DanmakuItem)this.activity.comments.get(this.activity.comments.size() - 1)).category;
        ApiClient.getInstance().requestComments(new CommentListCallback(this.activity), this.activity.videoInfo.id, cursor, true, true);
      }
      else
      {
        ApiClient.getInstance().requestComments(new CommentListCallback(this.activity), this.activity.videoInfo.id, null, true, true);
      }
    }
    else
    {
      // Without videoInfo there is no video id to query, so loading ends at once and the scroll
      // view is not left waiting.
      this.activity.scrollView.onLoadComplete();
    }
  }
}
