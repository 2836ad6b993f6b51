package com.leo.biubiu.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.biubiu.R;

import java.util.ArrayList;

// Adpater
public final class TextEmoticonAdapter extends BaseAdapter {

	private ArrayList emoticons;
	EmoticonSelectListener listener;
	private Context context;
	private int page;

	private int type;

	public TextEmoticonAdapter(Context paramContext,
			ArrayList paramArrayList,
			int paramInt,
			EmoticonSelectListener paramEmoticonSelectListener,
			int paramInt2) {
		this.context = paramContext;
		this.emoticons = paramArrayList;
		this.page = paramInt;
		this.listener = paramEmoticonSelectListener;
		this.type = paramInt2;
	}

	public final int getCount() {
		return this.emoticons.size();
	}

	public final Object getItem(int paramInt) {
		return "" + this.emoticons.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Text emoticon cell. A positive code shows its text, -1 shows the delete drawable as the
	 * background, and -2 shows empty text.
	 */
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		TextEmoticonViewHolder localEmoticonViewHolder;
		if (paramView == null) {
			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			paramView = localLayoutInflater.inflate(R.layout.text_cmoticons, null);
			localEmoticonViewHolder = new TextEmoticonViewHolder(this);
			localEmoticonViewHolder.textView = ((EmojiTextView) paramView
					.findViewById(R.id.item));
			paramView.setTag(localEmoticonViewHolder);
		} else {
			localEmoticonViewHolder = (TextEmoticonViewHolder) paramView.getTag();
		}
		// The text is looked up for every code, including -1 and -2, so the click listener
		// receives whatever textEmojis maps those to.
		Integer code = (Integer)this.emoticons.get(paramInt);
		//是表情文字
		String txtEmotion = (String)EmojiData.textEmojis.get(code);
		if (code > 0) {
			localEmoticonViewHolder.textView.setText(txtEmotion);
		} else if (code == -1) {
			localEmoticonViewHolder.textView
					.setBackgroundDrawable(this.context.getResources()
							.getDrawable(R.drawable.delemoji_selector));
		} else if (code == -2) {	
			    localEmoticonViewHolder.textView.setText("");
		}

		// The listener keeps the text shown in this cell, so the callback reports that exact
		// string.
		paramView.setOnClickListener(new TextEmoticonClickListener(this, code,txtEmotion));

		return paramView;
	}
}
