/*
 * Declares a callback that receives a new integer position.
 */
package com.leo.biubiu.widget;

public interface OnPositionChangedListener
{
    public void onPositionChanged(int position);
}
