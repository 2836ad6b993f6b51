/*
 * A list footer row holding a small spinner and a hint text, driven by one int state. setState is
 * the only method that changes the views; setLoadOver and setLoadMore are shorthands for it, and
 * isLoadOver and getState read the same field back. show and hide act on an inner container rather
 * than on the row itself.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView's load more row: a tap loads the next page; it says so while loading and when there is
 * no more.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_OVER = 2;

	private LinearLayout contentView;
	private TextView hintView;
	private ProgressBar progressBar;
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		contentView = new LinearLayout(context);
		contentView.setGravity(Gravity.CENTER);
		// 12 dp of vertical padding in pixels: at density 2.0 this is 24 px, and the int cast
		// truncates any fraction.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		contentView.setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		contentView.addView(progressBar);
		hintView = new TextView(context);
		contentView.addView(hintView);
		// Every child goes into the inner container rather than into the footer itself, so one
		// visibility change on it hides the spinner and the hint together.
		addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// AbsListView layout params let the list lay the row out at full width, with a height that
		// follows the content.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sets the first hint; the spinner starts hidden.
		setState(STATE_NORMAL);
	}

	/**
	 * Any value other than STATE_LOADING or STATE_OVER shows the normal hint, but the raw value is
	 * still stored and returned by getState.
	 */
	public void setState(int state) {
		this.state = state;
		// The spinner is visible only while loading.
		progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		if (state == STATE_LOADING) {
			hintView.setText("正在加载...");
		} else if (state == STATE_OVER) {
			hintView.setText("没有更多了");
		} else {
			hintView.setText("点击加载更多");
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * No more pages: the list stops loading until setLoadMore.
	 */
	public void setLoadOver() {
		setState(STATE_OVER);
	}

	public void setLoadMore() {
		setState(STATE_NORMAL);
	}

	public boolean isLoadOver() {
		return state == STATE_OVER;
	}

	public void show() {
		contentView.setVisibility(VISIBLE);
	}

	/**
	 * The row stays in the list with nothing in it.
	 */
	public void hide() {
		contentView.setVisibility(GONE);
	}
}
