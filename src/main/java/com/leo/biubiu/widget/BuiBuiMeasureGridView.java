/*
 * A GridView that swaps the height spec for a very large AT_MOST one, so it measures to its full
 * content height.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
public class BuiBuiMeasureGridView extends GridView {

	public BuiBuiMeasureGridView(Context context) {
		super(context);
	}

	public BuiBuiMeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BuiBuiMeasureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 bits a MeasureSpec has for size, since
		// its top two bits hold the mode; AT_MOST then lets the grid report the height of all its
		// rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
