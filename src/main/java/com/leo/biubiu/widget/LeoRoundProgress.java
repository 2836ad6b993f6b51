/*
 * A stacked two-fill progress bar like LeoProgress, but drawn as rounded rectangles whose corner
 * radius is half the view height, giving pill-shaped ends. The background and second fill span
 * from the left edge, while the top (first) fill is inset by 2 px on its top, left, bottom and
 * right. Percent setters store the value and post a redraw, and the colour setter waits for the
 * next one.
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
public class LeoRoundProgress extends View {

	private float mFirstPercent = 0.0f;
	private float mSecondPercent = 0.0f;
	private int mEmptyColor;
	private int mSecondProcessColor;
	/**
	 * White by default; setProgessColor replaces it along with the second fill colour.
	 */
	private int mCapacityColor = Color.parseColor("#ffffff");
	private Context mContext;

	public LeoRoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mEmptyColor = context.getResources().getColor(R.color.input_yellow);
		mSecondProcessColor = context.getResources().getColor(R.color.progress_back);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.argb(0, 50, 50, 50));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF full = new RectF(0, 0, getWidth(), getHeight());
		// 四周各留出2像素的边距
		RectF firstProgressBack = new RectF(0.0f, 0.0f, getWidth() * mFirstPercent - 2, getHeight() - 2);
		firstProgressBack.left = 2;
		firstProgressBack.top = 2;
		RectF secondProgressBack = new RectF(0.0f, 0.0f, getWidth() * mSecondPercent, getHeight());

		// This is integer division, so an odd height rounds the corner radius down, for example 21
		// gives 10.
		int halfHeight = getHeight() / 2;
		paint.setColor(mEmptyColor);
		canvas.drawRoundRect(full, halfHeight, halfHeight, paint);
		
		// Painting order, background then second then first, keeps the first fill visible on top.
		paint.setColor(mSecondProcessColor);
		canvas.drawRoundRect(secondProgressBack, halfHeight, halfHeight, paint);
		
		paint.setColor(mCapacityColor);
		canvas.drawRoundRect(firstProgressBack, halfHeight, halfHeight, paint);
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
	 * Only stores the colours; no redraw is posted.
	 */
	public void setProgessColor(int firstProgressColor, int secondProgressColor) {
		mCapacityColor = firstProgressColor;
		mSecondProcessColor = secondProgressColor;
	}

}
