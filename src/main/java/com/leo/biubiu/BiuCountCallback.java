/*
 * Handles the reply to a request for the latest Biu counts on behalf of a VideoDetailActivity,
 * writing into the activity's fields. On success the result map is stored in extras, and the entry
 * keyed by the current video id becomes biuCount. On either outcome the comment list is reloaded
 * when needRefresh is set, and showCommentList(false) runs last.
 */
package com.leo.biubiu;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.jpush.PushEvent;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

final class BiuCountCallback
  implements ResultCallback
{
  final VideoDetailActivity activity;

  BiuCountCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailed(String msg, int statusCode)
  {
    Logger.info(this.activity.logTag, " 获取最新Biu数量 Error");
    if (this.activity.needRefresh)
      this.activity.loadBiuComments();
    // The toast appears only for status 2339 and only when msg is null or anything other than "6";
    // for example, msg "6" with status 2339 shows nothing.
    if (((msg == null) || (!msg.equals("6"))) && (statusCode == 2339))
      AppUtils.showToast(this.activity.getString(R.string.network_fail_hint));
    this.activity.showCommentList(false);
  }

  @Override
  public final void onResult(Object result)
  {
    if (result != null)
    {
      // The result is cast to a HashMap whose values are count strings keyed by video id; extras
      // is replaced even while videoInfo is still null.
      this.activity.extras = ((HashMap)result);
      if ((this.activity.videoInfo != null) && (this.activity.extras != null))
      {
        this.activity.biuCount = AppUtils.parseIntSafely((String)this.activity.extras.get(this.activity.videoInfo.id));
        Logger.info(this.activity.logTag, " 获取最新Biu数量 Success  数量：" + this.activity.extras.size() + "video size:" + this.activity.extras.get(this.activity.videoInfo.id));
        // Only a positive count lowers AppConstants.unreadCommentCount and posts a sticky
        // PushEvent(2), so subscribers registering later still get it.
        if (this.activity.biuCount > 0)
        {
          AppConstants.unreadCommentCount -= this.activity.biuCount;
          EventBus.getDefault().postSticky(new PushEvent(2));
        }
      }
    }
    if (this.activity.needRefresh)
      this.activity.loadBiuComments();
    this.activity.showCommentList(false);
  }
}
