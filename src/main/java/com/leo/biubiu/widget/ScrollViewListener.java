package com.leo.biubiu.widget;

/**
 * Scroll and state changes of a CustomScrollView.
 */
public interface ScrollViewListener
{
	/**
	 * scrollState is CustomScrollView.SCROLL_STATE_IDLE or SCROLL_STATE_TOUCH; state is its load
	 * state, LOAD_STATE_NORMAL, LOAD_STATE_LOADING or LOAD_STATE_NONE.
	 */
	void onStateChanged(CustomScrollView scrollView, int scrollState, int state);

	void onScrollChanged(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
}
