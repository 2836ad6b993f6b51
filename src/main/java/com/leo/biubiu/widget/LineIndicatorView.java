/*
 * Draws a page indicator as two lines along the top edge: a light grey track across the full
 * width, and a coloured segment one slot wide whose left end is mFocusX. setFocusChangeX sets
 * mFocusX as a fraction of the width, and onLayout resets it to 0. Nothing is drawn while there
 * are fewer than two slots. setCurIndex only checks whether the last slot was reached and, if so,
 * clears the tip flag. initIndicatorView changes the count and index with a plain invalidate and
 * no new layout.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.leo.biubiu.R;

public class LineIndicatorView extends View {

    private static final int TIP_ANIM_COUNT = 20;

    private Paint mPaint;
    private int mTipColor;
    private int mCount;
    private int mCurIndex;
    private int mFocusX;
    private int mGap;
    private int mItemWidth;
    private int mIconWidth;
    private int mIconHeight;
    private boolean mIsShowRightTip;
    boolean mIsTipAnimShow;
    float mTipRadiusRate = 1.0f;
    int mTipAnimCurCount = 0;
    private ColorFilter mNightCf;
    private int mSelectedLineWidth = 0;
    /**
     * The default is 8 px; the XML constructor replaces it with the line_indicator_height
     * dimension.
     */
    private float mStrokeWidth = 8;

    private Handler mHandler = new LineIndicatorHandler(this);

    public LineIndicatorView(Context context, int total, final int index) {
        super(context);

        Resources res = context.getResources();

        mCount = total;
        mCurIndex = index;
        mTipColor =  res.getColor(R.color.main_green);
        mPaint = new Paint();

    }

    public LineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();   
        mCount = 1;
        mCurIndex = 0;
        mPaint = new Paint();
        // The width is still 0 while the constructor runs, so this gives 0; onDraw works out the
        // real segment width each time.
        mSelectedLineWidth = getWidth() / mCount;
        mTipColor =  res.getColor(R.color.main_green);
        mStrokeWidth = res.getDimension(R.dimen.line_indicator_height);
    }

    private void invalidateForAnim() {
        mHandler.sendEmptyMessage(0);
    }
    
    public void initIndicatorView(int total, final int index){
        this.mCount = total;
        this.mCurIndex = index;
        invalidate();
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
        // With one slot or fewer, nothing is drawn at all, not even the track.
        if(mCount > 1){
            int x = mFocusX;
            mPaint.setColor(Color.rgb(225, 225, 225));
            mPaint.setStrokeWidth(mStrokeWidth);
            // The stroke is centred on y = 0, so only its lower half falls inside the view.
            canvas.drawLine(0, 0, getWidth(), 0, mPaint);
            mPaint.setColor(mTipColor);
            // Example: width 300 and 3 slots give a 100 px segment; an offset of 0.4 puts it from
            // 120 to 220.
            mSelectedLineWidth = getWidth() / mCount;
            canvas.drawLine(x, 0, x + mSelectedLineWidth, 0, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass moves the segment back to the left edge until setFocusChangeX is called
        // again.
        mFocusX = mGap = 0;	
        // mCount must not be zero here, because integer division by zero throws.
        mItemWidth = getWidth() / mCount;
        mGap = (mItemWidth - mIconWidth) / 2;
    }

    public void setCount(int count) {
        if (mCount != count) {
            mCount = count;
            requestLayout();
            postInvalidate();
        }
    }

    public void setCurIndex(int idx) {
            mCurIndex = idx;
            //初始化 在第一页 mCurIndex=0
            if(mCurIndex==(mCount-1)){
                //移动到最右边
                if (mIsShowRightTip) {
                    hideRightTip();
                }
            }
        }
    
    public void setFocusChangeX(float offsetPercent) {
        // The value is not clamped, so offsets outside 0 to 1 can put the segment partly or fully
        // outside the view.
        mFocusX =(int) (getWidth() * offsetPercent);
        postInvalidate();
    }

    public void showRightTip() {
        mIsShowRightTip = true;
        postInvalidate();
    }

    public void showRightTipWithAnim() {
        // The guard keeps a running animation from being restarted.
        if (!mIsTipAnimShow) {
            mIsShowRightTip = true;
            mIsTipAnimShow = true;
            mTipAnimCurCount = 0;
            invalidateForAnim();
        }
    }
}
