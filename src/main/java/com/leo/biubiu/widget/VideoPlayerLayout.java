/*
 * A RelativeLayout that, on every measure pass, resizes its last child when that child is a
 * TextView. It measures the child with no size limits and writes that natural width and height
 * into its layout params. It then hands off to the normal RelativeLayout measuring, which uses the
 * new params.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 控制底部播放控制器的大小
 * 
 */
public class VideoPlayerLayout extends RelativeLayout {

	public VideoPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = this.getChildCount();
		// 获得最后一个TextView的高度和宽度，将其视作为底部播放器
		View view = getChildAt(count - 1);

		if (view instanceof TextView) {
			// Passing 0 for both specs means UNSPECIFIED with size 0, so the TextView reports the
			// size its text needs with no limit.
			view.measure(0, 0);
			int h = view.getMeasuredHeight();
			int w = view.getMeasuredWidth();
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) view
					.getLayoutParams();

			lp.height = h;
			lp.width = w;
			view.setLayoutParams(lp);
		}

		// This runs after the params are updated, so the layout measures the child at its new
		// fixed size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
