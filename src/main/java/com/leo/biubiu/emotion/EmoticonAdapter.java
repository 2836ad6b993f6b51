/*
 * Builds the cells of one grid page of image emoji from a list of integer codes. A positive code
 * is drawn from the EmojiData resource tables, -1 shows the delete-key selector and -2 shows a
 * blank placeholder. Views are recycled through an EmoticonViewHolder kept in each view's tag.
 * Each cell gets an EmoticonClickListener that holds its code and reports clicks to the shared
 * listener.
 */
package com.leo.biubiu.emotion;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.leo.biubiu.R;

import java.util.ArrayList;

public final class EmoticonAdapter extends BaseAdapter
{
	private ArrayList emoticons;
	/**
	 * Package-private so that EmoticonClickListener can reach it through the adapter.
	 */
	EmoticonSelectListener listener;
	private Context context;
	private int page;
	private int type;

	public EmoticonAdapter(Context context, ArrayList emoticons, int page, EmoticonSelectListener listener, int type)
	{
		this.context = context;
		this.emoticons = emoticons;
		this.page = page;
		this.listener = listener;
		this.type = type;
	}

	public final int getCount()
	{
		// The count includes the trailing -1 delete code that EmoticonPagerAdapter adds to each
		// page list.
		return this.emoticons.size();
	}

	public final Object getItem(int position)
	{
		// Gives the code as text, so code 5 gives "5".
		return "" + this.emoticons.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		EmoticonViewHolder holder;
		// The layout is inflated and findViewById is run only for a new view; recycled views take
		// the holder from their tag.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.emoticons_item, null);
			holder = new EmoticonViewHolder(this);
			holder.imageView = ((ImageView)convertView.findViewById(R.id.item));
			convertView.setTag(holder);
		}
		else
		{
			holder = (EmoticonViewHolder)convertView.getTag();
		}
		// Every list element must be an Integer; any other type throws ClassCastException here.
		int code = ((Integer)this.emoticons.get(position)).intValue();
		if (code > 0)
		{
			// A mapped 0 means the main table has no image for this code, so extraEmojiResIds is
			// tried next.
			int resId = EmojiData.emojiResIds.get(code).intValue();
			if (resId == 0)
				resId = EmojiData.extraEmojiResIds.get(code).intValue();
			holder.imageView.setImageResource(resId);
		}
        else if (code == -1)
            holder.imageView.setImageResource(R.drawable.delemoji_selector);
        else if (code == -2)
            holder.imageView.setImageDrawable(new ColorDrawable(android.R.color.transparent));

		// A new listener is attached on every bind, so a recycled view reports its current code
		// and not its earlier one.
		convertView.setOnClickListener(new EmoticonClickListener(this, code));
		return convertView;
	}
}
