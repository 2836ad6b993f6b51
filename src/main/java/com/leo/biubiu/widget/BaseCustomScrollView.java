package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView base of CustomScrollView; holds the type its load listener has.
 */
public class BaseCustomScrollView extends ScrollView {

	/**
	 * Asked for the next part of the content when the footer is tapped or scrolled into view.
	 */
	public interface OnLoadListener extends OnLoadCallback {
	}

	public BaseCustomScrollView(Context context) {
		super(context);
	}

	public BaseCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
