/*
 * A Handler that pulses LineIndicatorView's tip by posting itself an empty message every 30 ms;
 * the view owns the frame counter, and its draw reads the radius rate.
 */
package com.leo.biubiu.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs LineIndicatorView's tip animation: the tip swells and shrinks back over ten frames 30 ms
 * apart.
 */
final class LineIndicatorHandler extends Handler {
	final LineIndicatorView view;

	LineIndicatorHandler(LineIndicatorView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (view.mTipAnimCurCount < 10) {
			// The rate rises from 1.0 at frame 0 to 1.5 at frame 5 and falls to about 1.15 at
			// frame 9 before being reset to 1.0.
			view.mTipRadiusRate = 1.0f + 0.5f * (float) Math.sin(Math.PI * view.mTipAnimCurCount / 10.0);
			view.mTipAnimCurCount++;
			view.invalidate();
			sendEmptyMessageDelayed(0, 30L);
		} else {
			view.mTipRadiusRate = 1.0f;
			view.mIsTipAnimShow = false;
			view.invalidate();
		}
	}
}
