/*
 * Forwards any click to onLoad on the CustomScrollView given at construction.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener
{
    final CustomScrollView scrollView;

    LoadMoreClickListener(final CustomScrollView scroll)
    {
        scrollView = scroll;
    }

    @Override
    public final void onClick(final View view)
    {
        scrollView.onLoad();
    }
}
