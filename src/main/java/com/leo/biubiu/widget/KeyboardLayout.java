/*
 * Treats the first height it receives as the full height. After that, any smaller height is
 * reported as the keyboard showing, and any height at least as large is reported as hiding and
 * becomes the new full height. Only the height is compared, so a change in width alone also
 * reports hidden.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells its KeyboardListener when the soft keyboard shows or hides, seen as the
 * layout's height shrinking or growing back after its first size.
 */
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	private KeyboardListener listener;
	private boolean hasLayout = false;
	private int fullHeight;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!hasLayout) {
			hasLayout = true;
			fullHeight = h;
			if (listener != null) {
				listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		} else if (h < fullHeight) {
			if (listener != null) {
				listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		} else {
			fullHeight = h;
			if (listener != null) {
				listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}
}
