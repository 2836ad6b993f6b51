/*
 * A ListView that animates a new item into the top of the list. addRow takes each visible child's
 * bounds and a bitmap of it, keyed by adapter item id. It then puts the object at index 0 of the
 * shared data list, tells the adapter, and registers a RowPreDrawListener holding those snapshots
 * for the next pre-draw pass. dispatchDraw paints every BitmapDrawable in mCellBitmapDrawables
 * over the children, so that list is the overlay shared with the listener. setData must come
 * before addRow, and the adapter must be a TopicAdapter, bare or wrapped for headers.
 */
package com.leo.biubiu.widget;

import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现图片缓存动画
 * 
 */
public class InsertionListView extends ListView {

	static final int NEW_ROW_DURATION = 500;
	private static final int OVERSHOOT_INTERPOLATOR_TENSION = 5;

	private Context mContext;

	private RelativeLayout mLayout;
	private List mData;
	/**
	 * Overlay drawables that dispatchDraw paints after the children. It is created empty in init.
	 */
	List mCellBitmapDrawables;

	/**
	 * Created in init with tension 5, so the animation overshoots its target before settling.
	 */
	OvershootInterpolator sOvershootInterpolator;

	static final TypeEvaluator sBoundsEvaluator = new BoundsEvaluator();

	RowAdditionAnimationListener mRowAdditionAnimationListener;

	public InsertionListView(Context context) {
		super(context);
		init(context);
	}

	public InsertionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public InsertionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Creates a BitmapDrawable object from a View object
	 */
	private BitmapDrawable getBitmapDrawableFromView(View view) {
		// The bitmap matches the view's current size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw IllegalArgumentException.
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);

		return new BitmapDrawable(getResources(), bm);
	}

	/**
	 * 在列表最头部插入一条数据
	 * 第一步：记录可见item的位置，并为其创建BitmapDrawable对象
	 * 第二步：在头部添加数据并刷新adapter
	 * 第三步：在绘制前的监听中处理动画
	 * **/
	public void addRow(Object obj) {
		// 获得ListView的adapter
		ListAdapter adapter = this.getAdapter();
		// Header views wrap the real adapter, so it is unwrapped first; any other adapter type
		// makes the cast throw ClassCastException.
		TopicAdapter topicAdapter = null;
		// 获得被包装的adapter
		if (adapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) adapter;
			topicAdapter = (TopicAdapter) wrapperAdapter.getWrappedAdapter();

		} else {
			topicAdapter = (TopicAdapter) adapter;
		}

		// 记录每个的item的位置，大小，为其创建BitmapDrwable对象
		HashMap<Long, Rect> prevCellLocationMap = new HashMap<Long, Rect>();
		HashMap<Long, BitmapDrawable> prevCellDrawableMap = new HashMap<Long, BitmapDrawable>();

		int firstViewPos = this.getFirstVisiblePosition();

		// 遍历这些item保存信息至prevCellLocationMap和prevCellDrawableMap
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			// Child i shows adapter position firstViewPos + i. Its id keys both maps, so the
			// snapshots can be matched to rows after the insert shifts their positions.
			long itemId = topicAdapter.getItemId(firstViewPos + i);
			// getTop(), getLeft(), getRight()都是在ListView里面的坐标
			Rect r = new Rect(v.getLeft(), v.getTop(), v.getRight(),
					v.getBottom());
			// If two children have the same id, the later one overwrites the earlier in both maps.
			prevCellLocationMap.put(itemId, r);
			prevCellDrawableMap.put(itemId, this.getBitmapDrawableFromView(v));
		}

		// 在最头部添加一个数据新数据，（添加后相应位置的数据全部依次递增）
		mData.add(0, obj);
		// adapter记录最头部的item
		topicAdapter.recordSelection(0);
		// 让Adapter启动说更新
		topicAdapter.notifyDataSetChanged();

		// 监听绘画的事件
		final ViewTreeObserver observer = this.getViewTreeObserver();
		// Registration happens after notifyDataSetChanged, so the listener runs on the pre-draw
		// pass that already holds the new layout, and the old bounds can be compared against it.
		observer.addOnPreDrawListener(new RowPreDrawListener(this, observer,
				topicAdapter, prevCellLocationMap, prevCellDrawableMap));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawing after super.dispatchDraw puts the snapshots on top of the real rows.
		if (mCellBitmapDrawables.size() > 0) {
			for (Object object : mCellBitmapDrawables) {
				BitmapDrawable d = (BitmapDrawable) object;
				d.draw(canvas);
			}
		}
	}

	/**
	 * The context must be an Activity, or the cast throws. The returned point is the view's
	 * top-left corner in screen pixels.
	 */
	public Point getLocationOnScreen(View v) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Point(location[0], location[1]);
	}

	public void init(Context context) {
		// With no divider, snapshot bounds stack exactly, with nothing between rows.
		this.setDivider(null);
		this.mContext = context;

		mCellBitmapDrawables = new ArrayList();

		sOvershootInterpolator = new OvershootInterpolator(
				OVERSHOOT_INTERPOLATOR_TENSION);
	}

	public void setData(List data) {
		this.mData = data;
	}

	public void setLayout(RelativeLayout layout) {
		mLayout = layout;
	}

	public void setRowAdditionAnimationListener(
			RowAdditionAnimationListener listener) {
		mRowAdditionAnimationListener = listener;
	}

	/**
	 * An empty list always animates. Otherwise the top item must be position 0 and sit flush with
	 * the top edge, not partly scrolled off.
	 */
	public boolean shouldAnimateInNewImage() {
		if (this.getChildCount() == 0)
			return true;

	    return (this.shouldAnimateInNewRow()    				// 列表的第一项应该显示
			&& this.getChildAt(0).getTop() == 0);				// 已经显示完成
	}

	public boolean shouldAnimateInNewRow() {
		// 仅当第一项可见时在头部做动画
		int firstVisiblePosition = this.getFirstVisiblePosition();

	        return (firstVisiblePosition == 0);

	}
}
