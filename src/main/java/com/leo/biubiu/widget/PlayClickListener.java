/*
 * Forwards a tap on a row's play button to the adapter's callback as onPlay(position + 1). For
 * example, position 0 sends 1.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final int position;

    PlayClickListener(final VideoListAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(final View v)
    {
        adapter.callback.onPlay(position + 1);
    }
}
