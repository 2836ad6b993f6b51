/*
 * Builds the cells of one grid page of text emoji from a list of integer codes. A positive code
 * shows its text from EmojiData.textEmojis in an EmojiTextView, -1 puts the delete-key selector in
 * as the background and -2 shows empty text. Views are recycled through a TextEmoticonViewHolder
 * kept in the view tag. Each cell gets a TextEmoticonClickListener that carries both the code and
 * the looked-up text to the shared listener.
 */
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
	/**
	 * Package-private so that TextEmoticonClickListener can reach it through the adapter.
	 */
	EmoticonSelectListener listener;
	private Context context;
	private int page;

	private int type;

	public TextEmoticonAdapter(Context context,
			ArrayList emoticons,
			int page,
			EmoticonSelectListener listener,
			int type) {
		this.context = context;
		this.emoticons = emoticons;
		this.page = page;
		this.listener = listener;
		this.type = type;
	}

	public final int getCount() {
		return this.emoticons.size();
	}

	public final Object getItem(int position) {
		return "" + this.emoticons.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextEmoticonViewHolder holder;
		// The layout is inflated only when there is no recycled view; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.text_cmoticons, null);
			holder = new TextEmoticonViewHolder(this);
			holder.textView = ((EmojiTextView) convertView
					.findViewById(R.id.item));
			convertView.setTag(holder);
		} else {
			holder = (TextEmoticonViewHolder) convertView.getTag();
		}
		// The Integer is kept boxed because it is both the textEmojis lookup key and the value
		// passed to the click listener.
		Integer code = (Integer)this.emoticons.get(position);
		//是表情文字
		String txtEmotion = EmojiData.textEmojis.get(code);
		if (code > 0) {
			holder.textView.setText(txtEmotion);
		} else if (code == -1) {
			holder.textView
					.setBackgroundDrawable(this.context.getResources()
							.getDrawable(R.drawable.delemoji_selector));
		} else if (code == -2) {	
			    holder.textView.setText("");
		}

		// A new listener is attached on each bind, so a recycled view sends its current code and
		// text.
		convertView.setOnClickListener(new TextEmoticonClickListener(this, code,txtEmotion));

		return convertView;
	}
}
