/*
 * Contract for an overlay that handles touch events and can be shown or hidden.
 */
package com.leo.biubiu;

import android.view.MotionEvent;

public interface TouchOverlay extends Visible {
    boolean onTouch(MotionEvent motionEvent);

    void hide();

    void show();
}
