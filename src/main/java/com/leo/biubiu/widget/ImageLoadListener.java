/*
 * Reacts to image load outcomes for list snapshots. On failure the view's tag becomes Boolean
 * false; on success it becomes Boolean true and the view fades from transparent to opaque over 500
 * ms. A load start does nothing.
 */
package com.leo.biubiu.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class ImageLoadListener implements com.leo.imageloader.listener.ImageLoadListener
{
	final VideoListAdapter adapter;
	
	ImageLoadListener(final VideoListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onLoadStarted(final View view)
	{
	}

	@Override
	public final void onLoadFailed(final View view)
	{
		view.setTag(new Boolean(false));
	}

	@Override
	public final void onLoadComplete(final View view, final Bitmap bitmap)
	{
		view.setTag(new Boolean(true));
		final AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		view.startAnimation(anim);
	}
}
