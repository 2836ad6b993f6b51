/*
 * Handles taps on a released video's biu badge. The video's entry is removed from resultData and
 * the list is refreshed, so the badge is gone on return. Then VideoDetailActivity opens with the
 * count and video id as the "biucount" and "videoid" extras.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.data.VideoInfo;

final class VideoDetailClickListener implements View.OnClickListener {
  final VideoInfo videoItem;
  final String biuCount;
  final MyReleaseVideoAdapter adapter;

  VideoDetailClickListener(MyReleaseVideoAdapter adapter, VideoInfo videoItem,
      String biuCount) {
    this.adapter = adapter;
    this.videoItem = videoItem;
    this.biuCount = biuCount;
  }

  @Override
  public final void onClick(View view) {
    adapter.activity.resultData.remove(videoItem.id);
    adapter.activity.videoAdapter.notifyDataSetChanged();
    Intent playIntent = new Intent(adapter.activity, VideoDetailActivity.class);
    playIntent.putExtra("biucount", biuCount);
    playIntent.putExtra("videoid", videoItem.id);
    adapter.activity.startActivity(playIntent);
  }
}
