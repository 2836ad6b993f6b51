/*
 * Declares a single onLoad callback with no arguments.
 */
package com.leo.biubiu.widget;

public interface OnLoadCallback
{
    public void onLoad();
}
