/*
 * View holder for VideoListAdapter rows: plain mutable fields that the adapter fills after
 * inflating a row and reads again when binding.
 */
package com.leo.biubiu.accountFeature;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one row's views, found once at inflation and reused for every bind.
 */
final class VideoListViewHolder {
    final VideoListAdapter adapter;
    LinearLayout addressLayout;
    TextView addressText;
    ImageView avatar;
    TextView biuCount;
    LinearLayout board;
    TextView biuTime;

    VideoListViewHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView thumb;
    TextView nickname;
    TextView title;
}
