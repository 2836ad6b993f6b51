/*
 * Receives keyboard open and close events and back-button presses from the panel.
 */
package com.leo.biubiu.widget;

public interface EmoticonPanelCallback
{
	void onKeyboardOpened();

	void onKeyboardClosed();

	void onPanelBack();
}
