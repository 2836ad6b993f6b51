/*
 * Opens FullScreenPlayerActivity when a row's thumbnail is clicked, passing the video at the bound
 * position as a Serializable extra under "video_data".
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.view.View;

import com.leo.biubiu.R;

import java.io.Serializable;

final class ThumbClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    private int position;

    public ThumbClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Only the thumbnail id starts playback; any other view id falls through untouched.
        switch (view.getId()) {
            case R.id.video_thumb:
                Intent intent = new Intent(adapter.activity, FullScreenPlayerActivity.class);
                // Reads adapter.activity.videos rather than adapter.items, so both lists must hold
                // the same order for the position to match; the cast throws ClassCastException if
                // the element is not Serializable.
                intent.putExtra("video_data", (Serializable) adapter.activity.videos.get(position));
                adapter.activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
