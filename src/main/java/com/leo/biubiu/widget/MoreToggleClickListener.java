/*
 * Toggles a row's danmaku button layout between VISIBLE and GONE when the more button is tapped,
 * and swaps the more icon to match. The share layout slides into its place over 150 ms.
 */
package com.leo.biubiu.widget;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.biubiu.R;

final class MoreToggleClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final LinearLayout danLayout;

    final LinearLayout shareLayout;

    MoreToggleClickListener(final VideoListAdapter adapter,
            final LinearLayout danLayout, final LinearLayout shareLayout)
    {
        this.adapter = adapter;
        this.danLayout = danLayout;
        this.shareLayout = shareLayout;
    }

    public final void onClick(final View v)
    {
        final int visibility = danLayout.getVisibility();
        // Only VISIBLE counts as shown, so an INVISIBLE layout is treated like GONE and becomes
        // visible on the tap.
        if (visibility == View.VISIBLE)
        {
            danLayout.setVisibility(View.GONE);
            ((ImageView) v)
                    .setImageResource(R.drawable.home_video_more_off_selector);
            // The slide starts shareLayout one width to its left and ends at offset 0. For
            // example, a width of 120 px runs from −120 to 0. getWidth comes from the last layout
            // pass, so a layout never measured gives 0 and no movement.
            final TranslateAnimation anim = new TranslateAnimation(-shareLayout
                    .getWidth(), 0, 0, 0);
            anim.setDuration(150);
            shareLayout.startAnimation(anim);
        } else
        {
            danLayout.setVisibility(View.VISIBLE);
            ((ImageView) v)
                    .setImageResource(R.drawable.home_video_more_on_selector);
            // Mirror case: the slide starts one width to the right and ends at 0.
            final TranslateAnimation anim = new TranslateAnimation(shareLayout
                    .getWidth(), 0, 0, 0);
            anim.setDuration(150);
            shareLayout.startAnimation(anim);
        }
    }
}
