/*
 * Styles a hashtag range in a topic title in the green text color with no underline. A tap shows a
 * short toast through the adapter's context.
 */
package com.leo.biubiu.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.leo.biubiu.R;

final class HashtagSpan extends ClickableSpan
{
    final TopicAdapter adapter;

    HashtagSpan(final TopicAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View widget)
    {
        Toast.makeText(adapter.context, "test,test", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public final void updateDrawState(final TextPaint ds)
    {
        // Called whenever the span is drawn, so the color is read from resources on each draw.
        ds.setColor(adapter.context.getResources().getColor(
                R.color.text_green_color));
        ds.setUnderlineText(false);
    }
}
