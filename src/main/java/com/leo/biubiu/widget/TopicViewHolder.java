/*
 * Holds a topic row's snapshot and title views so that recycled rows skip findViewById.
 */
package com.leo.biubiu.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class TopicViewHolder
{
	final TopicAdapter adapter;

    ImageView snapshot;

    TextView title;

    TopicViewHolder(TopicAdapter adapter)
    {
        this.adapter = adapter;
    }
}
