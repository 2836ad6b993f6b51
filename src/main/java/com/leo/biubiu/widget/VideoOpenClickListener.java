/*
 * Opens VideoDetailActivity for this row's video when its head area is tapped. The video id goes
 * under "videoid" and "videolist" is set to true, the same intent as VideoCoverClickListener.
 */
package com.leo.biubiu.widget;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.data.VideoInfo;

final class VideoOpenClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final VideoInfo video;

    VideoOpenClickListener(final VideoListAdapter adapter, final VideoInfo video)
    {
        this.adapter = adapter;
        this.video = video;
    }

    public final void onClick(final View v)
    {
        final Intent intent = new Intent(adapter.context, VideoDetailActivity.class);
        intent.putExtra("videoid", video.id);
        intent.putExtra("videolist", true);
        adapter.context.startActivity(intent);
    }
}
