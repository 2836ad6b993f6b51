/*
 * Binds VideoInfo items to topic rows that show a snapshot and a title, caching the views in a
 * TopicViewHolder stored as each row's tag. A title containing '#' gets a HashtagSpan from the
 * first '#' through the last one, made tappable with LinkMovementMethod. Row ids come from
 * idCounts, which recordSelection fills with a rising counter.
 */
package com.leo.biubiu.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public final class TopicAdapter extends ArrayAdapter
{
    Context context;

    private List items;

    private int layoutRes;

    /**
     * Rises by one on each recordSelection call, and its value becomes an item's id.
     */
    private int counter;

    /**
     * Maps an item to the counter value last recorded for it.
     */
    private HashMap idCounts;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    protected TopicAdapter()
    {
        super(null, 0);
    }

    /**
     * Each call replaces any earlier value for items.get(0) with the new count. For example, after
     * three calls that item's id is 3.
     */
    public void recordSelection(final int index)
    {
        counter++;
        idCounts.put(items.get(0), counter);
    }

    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * Returns the recorded count for the item, or -1 if it was never recorded.
     */
    public long getItemId(final int position)
    {
        final VideoInfo video = (VideoInfo) getItem(position);
        return idCounts.containsKey(video) ? (Integer) idCounts.get(video) : -1;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent)
    {
        final VideoInfo video = (VideoInfo) items.get(position);
        View cv = convertView;
        TopicViewHolder holder;
        if (cv == null)
        {
            final LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            cv = inflater.inflate(layoutRes, parent, false);
            holder = new TopicViewHolder(this);
            holder.snapshot = ((ImageView) cv.findViewById(R.id.snapshot));
            holder.title = ((TextView) cv.findViewById(R.id.video_title));
            cv.setTag(holder);
        } else
        {
            holder = (TopicViewHolder) cv.getTag();
        }

        // A load starts only for a non-empty URL; otherwise the snapshot view keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(video.snapshotUrl))
        {
            imageLoader.displayImage(video.snapshotUrl, holder.snapshot, options);
        }

        // Example: for "a #tag# b", indexOf gives 2 and lastIndexOf gives 6, so end is 7 and the
        // span covers "#tag#". With a single '#', only that character is spanned. title must be
        // non-null because contains is called on it.
        if (video.title.contains("#"))
        {
            final TextView textView = holder.title;
            final String content = video.title;
            textView.setClickable(true);
            final SpannableString spannableString = new SpannableString(content);
            final int start = content.indexOf("#");
            final int end = content.lastIndexOf("#") + 1;
            final ClickableSpan clickableSpan = new HashtagSpan(this);
            spannableString.setSpan(clickableSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else
        {
            holder.title.setText(video.title);
        }
        // A new listener is set on every bind, and it makes the whole row consume taps.
        cv.setOnClickListener(new NoOpClickListener(this));
        return cv;
    }
}
