/*
 * Runs after the popup appears: shows the footer, clears transitioning so clicks work again, and
 * marks the panel shown.
 */
package com.leo.biubiu.widget;

import android.view.View;

final class ShowFooterTask implements Runnable
{
	final EmoticonPanel panel;

	ShowFooterTask(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		panel.footerView.setVisibility(View.VISIBLE);
		panel.transitioning = false;
		panel.panelShown = true;
	}
}
