/*
 * Runs after the keyboard is requested: dismisses the popup, shows the toolbar if one is set, and
 * clears transitioning and panelShown so toolbar clicks work again.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class HideEmoticonTask implements Runnable
{
	final EmoticonPanel panel;

	HideEmoticonTask(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		panel.popupWindow.dismiss();
		if (panel.toolbarView != null)
			panel.toolbarView.setVisibility(View.VISIBLE);
		panel.transitioning = false;
		panel.panelShown = false;
	}
}
