/*
 * Routes taps in a released-video row by view id. The thumbnail opens FullScreenPlayerActivity
 * with that video as "video_data", but only in modeNormal. The delete button asks for confirmation
 * through showDeleteDialog with the row position.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.R;

import java.io.Serializable;

final class VideoItemClickListener implements View.OnClickListener {
  final MyRleaseActivity activity;
  private int position;

  public VideoItemClickListener(MyRleaseActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.video_thumb:
        if (activity.editMode == activity.modeNormal) {
          Intent intent = new Intent(activity, FullScreenPlayerActivity.class);
          intent.putExtra("video_data", (Serializable) activity.videoList.get(position));
          activity.startActivity(intent);
        }
        break;
      case R.id.user_delete_btn:
        activity.showDeleteDialog(position);
        break;
    }
  }
}
