/*
 * Holds the four views of one category row, so CategoryAdapter can refill a reused row without
 * looking them up again.
 */
package com.leo.biubiu;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder
	{
		ImageView thumbView;
		TextView titleView;
		TextView videoCountView;
		TextView addCountView;
		final CategoryAdapter adapter;
		
		CategoryViewHolder(CategoryAdapter categoryAdapter)
		{
			this.adapter = categoryAdapter;
		}
	}
