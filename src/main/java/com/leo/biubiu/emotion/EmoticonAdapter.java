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

/**
 * Grid adapter for one page of image emoticons. Each element is an Integer code: positive codes
 * index EmojiData, -1 is the delete key and -2 an empty slot.
 */
public final class EmoticonAdapter extends BaseAdapter
{
	private ArrayList emoticons;
	EmoticonSelectListener listener;
	private Context context;
	private int page;
	private int type;

	public EmoticonAdapter(Context paramContext, ArrayList paramArrayList, int paramInt1, EmoticonSelectListener paramEmoticonSelectListener, int paramInt2)
	{
		this.context = paramContext;
		this.emoticons = paramArrayList;
		this.page = paramInt1;
		this.listener = paramEmoticonSelectListener;
		this.type = paramInt2;
	}

	public final int getCount()
	{
		return this.emoticons.size();
	}

	public final Object getItem(int i)
	{
		return "" + this.emoticons.get(i);
	}

	public final long getItemId(int i)
	{
		return i;
	}

	public final View getView(int i, View paramView, ViewGroup paramViewGroup)
	{
		EmoticonViewHolder localEmoticonViewHolder;
		if (paramView == null)
		{
			LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
			paramView = localLayoutInflater.inflate(R.layout.emoticons_item, null);
			localEmoticonViewHolder = new EmoticonViewHolder(this);
			localEmoticonViewHolder.imageView = ((ImageView)paramView.findViewById(R.id.item));
			paramView.setTag(localEmoticonViewHolder);
		}
		else
		{
			localEmoticonViewHolder = (EmoticonViewHolder)paramView.getTag();
		}
		// Elements must be Integers; any other type throws ClassCastException here.
		int j = ((Integer)this.emoticons.get(i)).intValue();
		if (j > 0)
		{
			// When emojiResIds holds 0 for a code, extraEmojiResIds supplies the drawable instead.
			int k = ((Integer)EmojiData.emojiResIds.get(j)).intValue();
			if (k == 0)
				k = ((Integer)EmojiData.extraEmojiResIds.get(j)).intValue();
			localEmoticonViewHolder.imageView.setImageResource(k);
		}
        else if (j == -1)
            localEmoticonViewHolder.imageView.setImageResource(R.drawable.delemoji_selector);
        else if (j == -2)
            localEmoticonViewHolder.imageView.setImageDrawable(new ColorDrawable(android.R.color.transparent));

		// The -2 slot also gets a listener, and that listener ignores taps on it.
		paramView.setOnClickListener(new EmoticonClickListener(this, j));
		return paramView;
	}
}
