/*
 * A ScrollView subclass that adds no behaviour. Its three constructors pass straight to
 * ScrollView's, so XML inflation with attributes and a default style works as it does for
 * ScrollView.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView base of CustomScrollView.
 */
public class BaseCustomScrollView extends ScrollView {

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
