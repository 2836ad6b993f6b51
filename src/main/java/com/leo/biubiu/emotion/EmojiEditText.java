/*
 * EditText that adds emoticon image spans to just the changed range after each text change, sized
 * from the emoji_size dimension.
 */
package com.leo.biubiu.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.leo.biubiu.R;

/**
 * EditText that shows each emoticon code point typed or inserted as its image, at emoji_size.
 */
public class EmojiEditText extends EditText
{
	public EmojiEditText(Context context) {
		super(context);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		int size = getResources().getDimensionPixelSize(R.dimen.emoji_size);
		// Only start to start + lengthAfter is scanned; a pure deletion has lengthAfter 0 and
		// scans nothing, and spans elsewhere are left as they were.
		EmojiData.addEmojis(getContext(), getText(), size, start, lengthAfter);
	}
}
