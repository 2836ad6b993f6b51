/*
 * Holds the views of one feed row so that a recycled row skips findViewById.
 * DanToggleClickListener updates danSwitch and danActionText through it, and VideoListAdapter
 * rebinds every field on each getView.
 */
package com.leo.biubiu.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class VideoViewHolder
{
    /**
     * The adapter that created this holder; it is set once and never reassigned.
     */
    final VideoListAdapter adapter;

    ImageView snapshot;

    TextView title;

    TextView nickname;

    ImageView avatar;

    TextView time;

    LinearLayout channelContainer;

    TextView danCount;

    TextView location;

    ImageView playButton;

    LinearLayout danButtonLayout;

    LinearLayout shareButtonLayout;

    ImageView danSwitch;

    TextView danActionText;

    ImageView shareButton;

    ImageView moreButton;

    ImageView rankingIcon;

    View headLayout;

    View videoInfoLayout;
    
    VideoViewHolder(final VideoListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
