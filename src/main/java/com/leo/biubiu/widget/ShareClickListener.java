/*
 * Forwards a tap on a row's share area to the adapter's callback as onShare(position + 1). For
 * example, position 4 sends 5.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class ShareClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final int position;

    ShareClickListener(final VideoListAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(final View v)
    {
        adapter.callback.onShare(position + 1);
    }
}
