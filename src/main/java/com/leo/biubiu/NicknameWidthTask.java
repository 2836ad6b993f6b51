/*
 * Caps the nickname TextView's width so it fits beside the time label in the account layout, then
 * sets the nickname text.
 */
package com.leo.biubiu;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

final class NicknameWidthTask
  implements Runnable
{
  final VideoDetailActivity activity;

  NicknameWidthTask(VideoDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    Logger.info("yyam", "" + this.activity.timeText.getWidth());
    int layoutWidth = this.activity.accountLayout.getWidth();
    // A zero width means the layout is not measured yet, so a dimension resource is used instead.
    // Example: a 400 px layout, 26 dp at 52 px and a 100 px time label give a 248 px cap.
    if (layoutWidth != 0)
      this.activity.nicknameText.setMaxWidth(layoutWidth - AppUtils.dpToPx(26.0F) - this.activity.timeText.getWidth());
    else
      this.activity.nicknameText.setMaxWidth((int)this.activity.getResources().getDimension(R.dimen.vd_detail_nicknamewidth));
    this.activity.nicknameText.setText(this.activity.videoInfo.nickname);
  }
}
