/*
 * Adds a load more footer and a small state machine to a scroll view. loadState goes from NORMAL
 * to LOADING in onLoad and back through onLoadComplete or setLoadMore, or on to NONE through
 * onLoadNoMoreData. Every change relabels the footer and is reported to the ScrollViewListener
 * together with scrollState, which onTouchEvent tracks as touching or idle. The footer sits inside
 * the content's own ViewGroup, so it scrolls with the items and counts in the child height used by
 * the bottom test.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ScrollView with a load more footer at the end of its content (addFootView). Tapping the footer
 * or scrolling to the bottom calls onLoad, which asks its OnLoadCallback once until onLoadComplete
 * or setLoadMore ends the load.
 */
public class CustomScrollView extends BaseCustomScrollView {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH = 1;
	public static final int LOAD_STATE_NORMAL = 0;
	public static final int LOAD_STATE_LOADING = 1;
	/**
	 * Nothing more to load; the footer is hidden.
	 */
	public static final int LOAD_STATE_NONE = 2;

	private OnLoadCallback loadListener;
	private ScrollViewListener scrollViewListener;
	private TextView footView;
	private int scrollState = SCROLL_STATE_IDLE;
	private int loadState = LOAD_STATE_NORMAL;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This view has no pull to refresh; the only caller switches it off.
	 */
	public void setIsRefrelish(boolean refresh) {
	}

	public void setOnLoadListener(OnLoadCallback listener) {
		loadListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	/**
	 * Adds the footer as the last view of the scroll view's one child, which must be a ViewGroup.
	 */
	public void addFootView() {
		// Only one footer is ever added, and a view with no child has nothing to hold it, so call
		// this after the content is in place.
		if (footView != null || getChildCount() == 0) {
			return;
		}
		footView = new TextView(getContext());
		footView.setGravity(Gravity.CENTER);
		// 12 dp is worked out from the display density, e.g. 24 px at density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footView.setPadding(0, padding, 0, padding);
		footView.setOnClickListener(new LoadMoreClickListener(this));
		((ViewGroup) getChildAt(0)).addView(footView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Applies any state set before the footer existed; for example, NONE keeps a new footer
		// hidden.
		setLoadState(loadState);
	}

	/**
	 * Starts a load unless one is running or there is nothing more, so the listener may call it
	 * again while it loads.
	 */
	public void onLoad() {
		if (loadState != LOAD_STATE_NORMAL) {
			return;
		}
		// The state changes before the callback, so a listener that finishes at once and calls
		// onLoadComplete leaves the view NORMAL rather than stuck in LOADING.
		setLoadState(LOAD_STATE_LOADING);
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	public void onLoadComplete() {
		// Only a running load is ended, so a completion that arrives after onLoadNoMoreData keeps
		// the footer hidden.
		if (loadState == LOAD_STATE_LOADING) {
			setLoadState(LOAD_STATE_NORMAL);
		}
	}

	/**
	 * The load ended with nothing more to come.
	 */
	public void onLoadNoMoreData() {
		setLoadState(LOAD_STATE_NONE);
	}

	/**
	 * False when the content has been (re)loaded: a running load ends and the footer offers more.
	 */
	public void setLoadMore(boolean more) {
		setLoadState(more ? LOAD_STATE_LOADING : LOAD_STATE_NORMAL);
	}

	private void setLoadState(int state) {
		loadState = state;
		if (footView != null) {
			footView.setVisibility(state == LOAD_STATE_NONE ? GONE : VISIBLE);
			// The loading text shows while LOADING and the tap prompt otherwise; NONE sets the
			// prompt, but the footer is hidden.
			footView.setText(state == LOAD_STATE_LOADING ? "正在加载..." : "点击加载更多");
		}
		if (scrollViewListener != null) {
			scrollViewListener.onStateChanged(this, scrollState, loadState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Every action other than UP and CANCEL counts as touching, so the listener hears one
		// change on DOWN and one on release, not one per MOVE.
		int state = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				? SCROLL_STATE_IDLE : SCROLL_STATE_TOUCH;
		if (state != scrollState) {
			scrollState = state;
			if (scrollViewListener != null) {
				scrollViewListener.onStateChanged(this, scrollState, loadState);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		// The bottom of the content is in view.
		if (footView != null && getChildCount() > 0 && t > oldt
				&& t + getHeight() >= getChildAt(0).getHeight()) {
			// Only downward scrolls (t grows) count. For example, a 1200 px child in an 800 px
			// view triggers once t reaches 400, and onLoad ignores the repeats that follow while
			// LOADING.
			onLoad();
		}
	}
}
