/*
 * Keeps two separate flags, refreshing and loading; each is set here and cleared only when the
 * owner calls stopRefresh or stopLoadMore. onTouchEvent drives pull to refresh: moves at the top
 * resize the header, and the release either refreshes or collapses it. Load more stays off until
 * setPullLoadEnable(true).
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull to refresh (an XListViewHeader at position 0) and load more (an
 * XListViewFooter at the end), reported to its ListRefreshListener. A next page loads when the
 * footer is tapped or a scroll stops with the footer in view; a listener set with
 * setOnScrollListener still gets every scroll call.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The header grows by the finger's travel divided by this.
	 */
	private static final float PULL_RATIO = 1.8F;

	/**
	 * The raw Y of the last event; -1 means no gesture is under way.
	 */
	private float lastY = -1;
	private OnScrollListener scrollListener;
	private ListRefreshListener refreshListener;
	private XListViewHeader headerView;
	private XListViewFooter footerView;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;
	/**
	 * Off by default; the footer is added but hidden until loading is enabled.
	 */
	private boolean pullLoadEnabled = false;
	private boolean loading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Uses super because this class's own setOnScrollListener only stores the listener to
		// forward to.
		super.setOnScrollListener(this);
		headerView = new XListViewHeader(context);
		// Added before any other header, so position 0 is this header, and a first visible
		// position of 0 means it is in view.
		addHeaderView(headerView);
		footerView = new XListViewFooter(context);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLoadMore();
			}
		});
		addFooterView(footerView);
		// hide() is called on an added footer, which remains a list row, so getCount still
		// includes it.
		footerView.hide();
	}

	public void setXListViewListener(ListRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// A running refresh keeps its header open until stopRefresh.
		if (!enable && !refreshing) {
			headerView.setVisibleHeight(0);
		}
	}

	/**
	 * Disabling hides the footer's content and stops further loads.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			footerView.show();
		} else {
			// Clearing loading here means a later stopLoadMore does nothing.
			loading = false;
			footerView.hide();
		}
	}

	/**
	 * Shows the footer even while loading is disabled, e.g. to say there is no more.
	 */
	public void showFooterView() {
		footerView.show();
	}

	public XListViewFooter getFootView() {
		return footerView;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Refreshes as if the user had pulled: the list goes to its top with the header open.
	 */
	public void toRefresh() {
		if (!refreshing) {
			// Jumps to the header first so the opened header can be seen.
			setSelection(0);
			startRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// The header collapses at once, with no animation.
			headerView.setState(XListViewHeader.STATE_NORMAL);
			headerView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			// A footer whose isLoadOver is true keeps the state it shows.
			if (!footerView.isLoadOver()) {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
	}

	final void startRefresh() {
		refreshing = true;
		headerView.setState(XListViewHeader.STATE_REFRESHING);
		// The header opens to exactly its content height; the listener is called afterwards, so it
		// may call stopRefresh at once.
		headerView.setVisibleHeight(headerView.getContentHeight());
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Ignored while disabled, already loading, or after the footer was told there is no more.
	 */
	final void startLoadMore() {
		if (!pullLoadEnabled || loading || footerView.isLoadOver()) {
			return;
		}
		// Set before the callback, so a repeat from a tap or scroll during the load is dropped.
		loading = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A gesture whose DOWN did not arrive here still gets a starting point.
		if (lastY == -1) {
			lastY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - lastY;
			lastY = event.getRawY();
			// Pulling down at the top opens the header; past its full height a release refreshes.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// For example, a 90 px finger move adds 50 px, and moving up shrinks the header;
				// setSelection(0) keeps the header pinned while it is open.
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + deltaY / PULL_RATIO));
				headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				setSelection(0);
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture.
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0) {
				// A release past the content height refreshes; anything less snaps the header
				// shut.
				if (headerView.getVisibleHeight() > headerView.getContentHeight()) {
					startRefresh();
				} else {
					headerView.setVisibleHeight(0);
				}
			}
			break;
		}
		// ListView still handles every event, so the list scrolls as usual when no pull is in
		// progress.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// The last position is the footer; for example, 20 rows plus the header and footer give a
		// count of 22, so a scroll that comes to rest at position 21 starts the load.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
