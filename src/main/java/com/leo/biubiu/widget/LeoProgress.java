/*
 * A flat horizontal bar with two fills that both grow from the left edge. It paints a full-width
 * background in mEmptyColor, then the second fill, then the first fill on top. The percent fields
 * are fractions of the width, where 1.0 fills the bar, and each percent setter stores the value
 * and posts a redraw. The colour setter does not redraw.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.leo.biubiu.R;

/**
 * 可叠加的进度条
 * 
 */
public class LeoProgress extends View {

	/**
	 * Fractions from 0 to 1 of the view width, read on every onDraw.
	 */
	private float mFirstPercent = 0.0f;
	private float mSecondPercent = 0.0f;
	private int mEmptyColor;
	private int mSecondProcessColor = Color.BLACK;
	private int mCapacityColor = Color.parseColor("#00CCFF");
	private Context mContext;

	public LeoProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mEmptyColor = context.getResources().getColor(R.color.input_yellow);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.argb(0, 50, 50, 50));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF full = new RectF(0, 0, getWidth(), getHeight());
		// Example: width 200 and first 0.25 give a fill 50 px wide.
		RectF firstProgressBack = new RectF(0.0f, 0.0f, getWidth() * mFirstPercent, getHeight());
		RectF secondProgressBack = new RectF(0.0f, 0.0f, getWidth() * mSecondPercent, getHeight());

		paint.setColor(mEmptyColor);
		canvas.drawRect(full, paint);
		
		// The second fill is painted before the first, so the first stays visible wherever it is
		// shorter than the second.
		paint.setColor(mSecondProcessColor);
		canvas.drawRect(secondProgressBack, paint);
		
		paint.setColor(mCapacityColor);
		canvas.drawRect(firstProgressBack, paint);
	}

	/**
	 * 设置进度百分比
	 * 
	 * @param first
	 *            位于最上面的进度条
	 * @param second
	 *            位于后面的进度条
	 */
	public void setTowPercent(float first, float second) {
		mFirstPercent = first;
		mSecondPercent = second;
		postInvalidate();
	}

	/**
	 * 设置进度百分比
	 * 
	 * @param first
	 *            位于最上面的进度条
	 */
	public void setCapacityPercent(float first) {
		mFirstPercent = first;
		postInvalidate();
	}

	public void setSecondPercent(float second) {
		mSecondPercent = second;
		postInvalidate();
	}

	/**
	 * Width in pixels of the first bar as drawn now.
	 */
	public int getEllipseWidth() {
		// The width is truncated to an int, for example 200 * 0.333 gives 66.
		return (int) (getWidth() * mFirstPercent);
	}

	/**
	 * False empties both bars until the next setTowPercent; true leaves them.
	 */
	public void setProgressState(boolean active) {
		// Passing false calls setTowPercent, so it also posts a redraw.
		if (!active) {
			setTowPercent(0.0f, 0.0f);
		}
	}

	/**
	 * No redraw is posted, so new colours appear at the next redraw.
	 */
	public void setProgessColor(int firstProgressColor, int secondProgressColor) {
		mCapacityColor = firstProgressColor;
		mSecondProcessColor = secondProgressColor;
	}
}
