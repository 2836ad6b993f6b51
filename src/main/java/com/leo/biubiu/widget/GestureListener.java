/*
 * A touch listener whose GestureDetector reports back to this same object, turning confirmed
 * single taps and double taps into GestureHelper calls; every other gesture keeps the adapter's
 * default.
 */
package com.leo.biubiu.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns taps on its view into GestureHelper calls. The detector is made on the
 * first touch, from the touched view's context.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener
{
	final GestureHelper helper;
	private GestureDetector detector;

	public GestureListener(GestureHelper helper) {
		this.helper = helper;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (detector == null) {
			// The detector is made lazily because the constructor has no context; one detector
			// then serves every later touch, even on another view this listener is set on.
			detector = new GestureDetector(view.getContext(), this);
		}
		// Because onDown returns true, the answer for the first event is true, and the view keeps
		// sending the rest of the gesture here.
		return detector.onTouchEvent(event);
	}

	/**
	 * Claims the touch, so the rest of the gesture comes here.
	 */
	@Override
	public final boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		// A null helper is allowed; the tap is still consumed.
		if (helper != null) {
			helper.onSingleClick();
		}
		return true;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		if (helper != null) {
			helper.onDoubleClick();
		}
		return true;
	}
}
