/*
 * TextView that copies every text it is given into a SpannableStringBuilder, adds emoticon image
 * spans over the whole copy, and hands that copy to the normal setText.
 */
package com.leo.biubiu.emotion;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.leo.biubiu.R;

/**
 * TextView that shows each emoticon code point of its text as its image, at emoji_size.
 */
public class EmojiTextView extends TextView
{
	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The builder keeps any spans the caller already set and gives addEmojis a mutable
		// Spannable; null becomes empty text.
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		int size = getResources().getDimensionPixelSize(R.dimen.emoji_size);
		EmojiData.addEmojis(getContext(), builder, size, 0, builder.length());
		super.setText(builder, type);
	}
}
