/*
 * Draws a row of page-indicator icons: one normal bitmap per slot, the focus bitmap over them at
 * the current slot or at a point that follows a scroll offset, and an optional dot near the
 * top-right corner. onLayout works out the slot width and the gap that centres an icon in its
 * slot, and it resets mFocusX. onDraw uses that gap to place the icons and works out mFocusX again
 * whenever it is zero. setCurIndex snaps the focus to a slot, setFocusChangeX slides it by a
 * fraction of the width, and the tip methods switch the dot on or off. The animated variant sends
 * its redraw through a message to mHandler.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.leo.biubiu.R;

public class IndicatorView extends View {

    private static final int TIP_ANIM_COUNT = 20;

    private Paint mPaint;
    private Paint mTipPaint;
    private Bitmap mNormal;
    private Bitmap mFocus;
    private int mCount;
    private int mCurIndex;
    private int mFocusX;
    private int mGap;
    private int mItemWidth;
    private int mIconWidth;
    private int mIconHeight;
    private float mTipRadius;
    private boolean mIsShowRightTip = true;
    /**
     * showRightTipWithAnim sets the flag and resets the counter. onDraw only reads mTipRadiusRate,
     * as a multiplier on mTipRadius.
     */
    boolean mIsTipAnimShow;
    float mTipRadiusRate = 1.0f;
    int mTipAnimCurCount = 0;
    private ColorFilter mNightCf;

    private Handler mHandler = new IndicatorHandler(this);

    /**
     * total is the slot count and index is the starting slot. Icon size comes from the focus
     * bitmap, so the normal bitmap is centred correctly only when it has the same size.
     */
    public IndicatorView(Context context, int total, final int index) {
        super(context);

        Resources res = context.getResources();

        mCount = total;
        mCurIndex = index;

        // The cast needs these resources to load as BitmapDrawable, otherwise it throws
        // ClassCastException.
        mNormal = ((BitmapDrawable) res.getDrawable(R.drawable.home_indicator_normal)).getBitmap();
        mFocus = ((BitmapDrawable) res.getDrawable(R.drawable.home_indicator_focus)).getBitmap();
        mIconWidth = mFocus.getWidth();
        mIconHeight = mFocus.getHeight();
        
        int color = res.getColor(R.color.default_color);
        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setColor(color);
        mTipRadius = res.getDimension(R.dimen.home_indicator_tip_radius);

        mPaint = new Paint();

    }

    /**
     * The XML constructor starts with two slots and the first one selected, until setCount or
     * setCurIndex change that.
     */
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();
        mCount = 2;
        mCurIndex = 0;

        mNormal = ((BitmapDrawable) res.getDrawable(R.drawable.home_indicator_normal)).getBitmap();
        mFocus = ((BitmapDrawable) res.getDrawable(R.drawable.home_indicator_focus)).getBitmap();
        mIconWidth = mFocus.getWidth();
        mIconHeight = mFocus.getHeight();
        
        int color = res.getColor(R.color.default_color);
        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setColor(color);
        mTipRadius = res.getDimension(R.dimen.home_indicator_tip_radius);

        mPaint = new Paint();

    }

    private void invalidateForAnim() {
        mHandler.sendEmptyMessage(0);
    }
    
    public int getCount() {
        return mCount;
    }

    public void hideRightTip() {
        mIsShowRightTip = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int gap = mGap;
        // Subtracting the icon height from the view height sits every icon on the bottom edge.
        int y = h - mIconHeight;

        // mGap is still 0 before the first layout, and it is not positive when an icon is at least
        // as wide as its slot; in either case the normal icons are skipped.
        if (gap > 0) {
            for (int i = 0; i < mCount; i++) {
                // Example: width 300, 3 slots, 20 px icon give a slot of 100 and a gap of 40, so
                // slot 1 is drawn at 100 + 40 = 140.
                int x = (int) (w * i / (float) mCount) + gap;

                canvas.drawBitmap(mNormal, x, y, mPaint);
            }
        }

        // Zero means no position yet, so the focus is placed from mCurIndex. A clamped position
        // from setFocusChangeX is never zero, because its minimum is mGap.
        if (mFocusX == 0) {
            mFocusX = (int) (w * mCurIndex / (float) mCount) + gap;
        }
        canvas.drawBitmap(mFocus, mFocusX, y, mPaint);

        if (mIsShowRightTip) {
            float tipX = w - gap;
            // The dot sits one gap in from the right edge and three radii down from the top.
            float tipY = mTipRadius * 3;

            canvas.drawCircle(tipX, tipY, mTipRadius * mTipRadiusRate, mTipPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Clearing mFocusX makes the next onDraw place the focus again from the current index and
        // the new width.
        mFocusX = mGap = 0;	
        // mCount must not be zero here, because integer division by zero throws.
        mItemWidth = getWidth() / mCount;
        mGap = (mItemWidth - mIconWidth) / 2;
    }

    public void setCount(int count) {
        if (mCount != count) {
            mCount = count;
            // requestLayout is needed so that onLayout recomputes the slot width and gap for the
            // new count.
            requestLayout();
            postInvalidate();
        }
    }

    public void setCurIndex(int idx) {
        mCurIndex = idx;
        // Resetting to zero makes onDraw snap the focus to the new slot.
        mFocusX = 0;		
        postInvalidate();
    }

    /**
     * offsetPercent is a fraction of the view width. Example: width 300, gap 40, icon 20, offset
     * 0.5 give 150 + 40 = 190, which lies inside the range 40 to 240 (300 - 20 - 40).
     */
    public void setFocusChangeX(float offsetPercent) {
    	
    	// Before layout mGap is 0, so the call does nothing.
    	if(mGap != 0){
    		// +/- mGap = 新点的位置
            mFocusX = (int) (getWidth() * offsetPercent) + mGap;
            
            int minX = mGap;
            int maxX = getWidth() - mIconWidth - mGap;
            
            if (mFocusX < minX) {
                mFocusX = minX;
            } else if (mFocusX > maxX) {
                mFocusX = maxX;
            }

            postInvalidate();
    	}
        
    }

    public void showRightTip() {
        mIsShowRightTip = true;
        postInvalidate();
    }

    public void showRightTipWithAnim() {
        // The guard keeps a running animation from being restarted and its counter from being
        // reset.
        if (!mIsTipAnimShow) {
            mIsShowRightTip = true;
            mIsTipAnimShow = true;
            mTipAnimCurCount = 0;

            invalidateForAnim();
        }
    }
}
