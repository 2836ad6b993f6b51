/*
 * Handles a tap on a row's danmaku button. It asks the adapter's callback to toggle danmaku for
 * position + 1, then sets that row's switch icon and label to match the returned state.
 */
package com.leo.biubiu.widget;

import android.view.View;

import com.leo.biubiu.R;

final class DanToggleClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final int position;

    final VideoViewHolder holder;

    DanToggleClickListener(final VideoListAdapter adapter, final int position,
            final VideoViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public final void onClick(final View v)
    {
        // The holder is the one bound with this position, so the icon change lands on the tapped
        // row. For example, position 2 sends index 3. The callback must have been set through
        // setCallback.
        final boolean hidden = adapter.callback.toggleDanmaku(position + 1);
        if (hidden)
        {
            holder.danSwitch.setImageResource(R.drawable.home_video_dan_off_selector);
            holder.danActionText.setText(R.string.video_item_mute_close);
        } else
        {
            holder.danSwitch.setImageResource(R.drawable.home_video_dan_on_selector);
            holder.danActionText.setText(R.string.video_item_mute_open);
        }
    }
}
