/*
 * A TypeEvaluator for animating Rect values: each call builds a new Rect whose four edges are
 * linearly interpolated between the start and end rects.
 */
package com.leo.biubiu.widget;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Moves each edge of a Rect from the start value to the end value.
 */
final class BoundsEvaluator implements TypeEvaluator {

	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		Rect start = (Rect) startValue;
		Rect end = (Rect) endValue;
		return new Rect(interpolate(start.left, end.left, fraction),
				interpolate(start.top, end.top, fraction),
				interpolate(start.right, end.right, fraction),
				interpolate(start.bottom, end.bottom, fraction));
	}

	private static int interpolate(int start, int end, float fraction) {
		// The cast truncates toward zero: start 0, end 10 and fraction 0.55 give 5.5, stored as 5.
		return (int) (start + fraction * (end - start));
	}
}
