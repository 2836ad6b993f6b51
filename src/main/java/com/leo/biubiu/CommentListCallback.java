/*
 * Appends a page of comments fetched for a VideoDetailActivity to its comments list and updates
 * the pull-to-load scroll view. A failed page ends loading. An empty page that arrives after
 * comments already exist marks the view as having no more data.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

import java.util.List;

final class CommentListCallback
  implements ResultCallback
{
  final VideoDetailActivity activity;

  CommentListCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailed(String msg, int statusCode)
  {
    this.activity.scrollView.onLoadComplete();
    Logger.info(this.activity.logTag, "获取评论列表数据 Error");
    if (statusCode == 2339)
      AppUtils.showToast(this.activity.getString(R.string.network_fail_hint));
    // The list is hidden only when nothing has been loaded yet, so a later page that fails keeps
    // the earlier comments on screen.
    if ((this.activity.comments == null) || (this.activity.comments.size() == 0))
      this.activity.showCommentList(false);
  }

  @Override
  public final void onResult(Object result)
  {
    Logger.info(this.activity.logTag, "获取评论列表数据 Success");
    List page;
    if (result != null)
    {
      page = (List)result;
      this.activity.comments.addAll(page);
      this.activity.commentAdapter.notifyDataSetChanged();
    }
    else
    {
      page = null;
    }
    // Example: with 20 comments held, a page of 0 calls onLoadNoMoreData, while a page of 10 just
    // completes loading.
    if ((this.activity.comments != null) && (this.activity.comments.size() > 0) && ((page == null) || (page.size() == 0)))
      this.activity.scrollView.onLoadNoMoreData();
    else
      this.activity.scrollView.onLoadComplete();
    if ((this.activity.refreshCommentLayout.getVisibility() == View.VISIBLE) && (this.activity.comments != null) && (this.activity.comments.size() > 0))
      this.activity.showCommentList(true);
  }
}
