/*
 * A single-method callback with no arguments and no result.
 */
package com.leo.biubiu.widget;

/**
 * Run once by EmoticonPanel when the keyboard closes, then dropped.
 */
public interface ActionCallback
{
	void onAction();
}
