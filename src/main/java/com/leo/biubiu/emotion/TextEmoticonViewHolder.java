/*
 * Keeps a text cell's EmojiTextView in the view tag for reuse when the view is recycled.
 */
package com.leo.biubiu.emotion;

final class TextEmoticonViewHolder
{
	final TextEmoticonAdapter adapter;
	public EmojiTextView textView;

	TextEmoticonViewHolder(TextEmoticonAdapter adapter)
	{
		this.adapter = adapter;
	}
}
