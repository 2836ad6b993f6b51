/*
 * Handles the video-detail reply for a VideoDetailActivity, hiding the loading animation on both
 * paths. On success, the first VideoInfo in the returned list becomes videoInfo and bindVideo
 * fills the page. On failure, the message chooses between a login-failure dialog, the not-exists
 * layout and the no-network view.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

import java.util.ArrayList;

final class VideoDetailCallback
  implements ResultCallback
{
  final VideoDetailActivity activity;

  VideoDetailCallback(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailed(String msg, int statusCode)
  {
    Logger.info(this.activity.logTag, " 获取视频详情 Error" + msg);
    if (this.activity.loadingAnim.getVisibility() == View.VISIBLE)
      this.activity.loadingAnim.setVisibility(View.GONE);
    if (msg.equals("6"))
      AppUtils.showLoginFailureDialog(this.activity);
    if (statusCode == 2339)
      AppUtils.showToast(this.activity.getString(R.string.network_fail_hint));
    // Only msg "-1" shows the not-exists layout; any other message, including "6" after its
    // dialog, shows the no-network view.
    if (msg.equals("-1"))
      this.activity.noExistsLayout.setVisibility(View.VISIBLE);
    else
      this.activity.noNetworkView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onResult(Object result)
  {
    if (this.activity.loadingAnim.getVisibility() == View.VISIBLE)
      this.activity.loadingAnim.setVisibility(View.GONE);
    if (result != null)
    {
      ArrayList videos = (ArrayList)result;
      if (videos.size() > 0)
      {
        this.activity.videoInfo = ((VideoInfo)videos.get(0));
        this.activity.bindVideo();
      }
    }
    else
    {
      this.activity.noNetworkView.setVisibility(View.VISIBLE);
    }
    // A non-null result hides a no-network view left by an earlier failure, even when the list is
    // empty and videoInfo was not set.
    if ((result != null) && (this.activity.noNetworkView.getVisibility() == View.VISIBLE))
      this.activity.noNetworkView.setVisibility(View.GONE);
    if (this.activity.videoInfo != null)
      Logger.info("VID", "" + this.activity.videoInfo.id);
    Logger.info(this.activity.logTag, " 获取视频详情 SUCCESS" + result);
  }
}
