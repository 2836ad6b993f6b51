/*
 * Gives each Gallery child a static transformation based on how far its centre is from the
 * gallery's centre. All three constructors switch these transformations on, without which
 * getChildStaticTransformation is never asked.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that draws the centred item full size and shrinks and fades the others with their
 * distance from the centre.
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		// A child that is not laid out yet has width 0; returning false draws it untransformed and
		// avoids a division by zero.
		if (width == 0) {
			return false;
		}
		// Item widths away from the centre, at most 1: an item one width off is drawn at 70 %.
		float offset = Math.abs((child.getLeft() + width / 2f) - getWidth() / 2f) / width;
		if (offset > 1f) {
			offset = 1f;
		}
		// At offset 0.5 the scale is 0.85 and alpha 0.75; at offset 1, alpha is 0.5. The scale
		// pivots on the child's own centre, so it shrinks in place.
		float scale = 1f - 0.3f * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - 0.5f * offset);
		t.getMatrix().setScale(scale, scale, width / 2f, child.getHeight() / 2f);
		return true;
	}
}
