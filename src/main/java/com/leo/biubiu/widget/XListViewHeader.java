/*
 * A pull-to-refresh header row whose height is set from outside through setVisibleHeight, starting
 * at 0 so that it takes no space. onMeasure forces that height on the row whatever its children
 * would need. setState only swaps the spinner and the text and stores nothing. getContentHeight
 * reports the 60 dp threshold in pixels.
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
 * XListView's pull to refresh row. Its height is how far the list has been pulled; the hint is
 * shown from the bottom up.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private TextView hintView;
	private ProgressBar progressBar;
	/**
	 * Height at which the whole hint shows; pulling past it makes a release refresh.
	 */
	private int contentHeight;

	public XListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 60 dp in pixels, e.g. 180 at density 3.0; the same value is the hint's minimum height
		// and the value getContentHeight reports.
		contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		hintView.setMinHeight(contentHeight);
		addView(hintView);
		setState(STATE_NORMAL);
		// setVisibleHeight and getVisibleHeight read and edit these params, so they exist from
		// construction on, with height 0 until the first pull.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Unlike the footer's, this state is not stored; only the spinner and the hint change. Any
	 * value other than READY or REFRESHING shows the pull hint.
	 */
	public void setState(int state) {
		progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_READY) {
			hintView.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			hintView.setText("正在刷新...");
		} else {
			hintView.setText("下拉刷新");
		}
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Negative heights clamp to 0, e.g. a drag that computes -15 leaves the row collapsed.
		params.height = height < 0 ? 0 : height;
		setLayoutParams(params);
	}

	public int getVisibleHeight() {
		return getLayoutParams().height;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	/**
	 * A list measures a row whose height is 0 by its content, so the row says its own height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The visible height is passed as an EXACTLY spec, so the row takes exactly that height;
		// with bottom gravity, children taller than it are cut off at the top.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
	}
}
