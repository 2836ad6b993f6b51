/*
 * Opens VideoDetailActivity for this row's video when its info area is tapped. The video id goes
 * under "videoid" and "videolist" is set to true, the same intent VideoOpenClickListener builds
 * for the head area.
 */
package com.leo.biubiu.widget;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.data.VideoInfo;

final class VideoCoverClickListener implements View.OnClickListener
{
	final VideoListAdapter adapter;
	final VideoInfo video;
	
	VideoCoverClickListener(final VideoListAdapter adapter, final VideoInfo video)
	{
		this.adapter = adapter;
		this.video = video;
	}
	
	
	@Override
	public final void onClick(final View v)
	{
		final Intent intent = new Intent(adapter.context, VideoDetailActivity.class);
        intent.putExtra("videoid", video.id);
        intent.putExtra("videolist", true);
        adapter.context.startActivity(intent);
	}
}
