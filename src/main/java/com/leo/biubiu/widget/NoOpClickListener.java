/*
 * Registering this listener makes a topic row clickable, while a tap on it does nothing.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    final TopicAdapter adapter;

    NoOpClickListener(final TopicAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(final View v)
    {
        // Nothing to do
    }
}
