/*
 * Keeps a cell's ImageView in the view tag so recycled cells skip findViewById.
 */
package com.leo.biubiu.emotion;

import android.widget.ImageView;

final class EmoticonViewHolder
{
	final EmoticonAdapter adapter;
	public ImageView imageView;

	EmoticonViewHolder(EmoticonAdapter adapter)
	{
		this.adapter = adapter;
	}
}
