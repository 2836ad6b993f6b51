/*
 * Detects the soft keyboard opening and closing from global layout passes on the panel's list
 * parent. It compares the root view height with the visible window frame and stores the result in
 * the panel. A pending switchingPanel flag marks one change as a panel swap, which clears the flag
 * instead of firing callbacks. Nothing runs on tab 2 unless forceVisible is set.
 */
package com.leo.biubiu.widget;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.util.Logger;

final class KeyboardLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final EmoticonPanel panel;
	Rect visibleFrame;

	KeyboardLayoutListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onGlobalLayout() {
		if (MainActivity.currentTab != 2
				|| this.panel.forceVisible) {
			this.visibleFrame = new Rect();
			this.panel.listParentView.getWindowVisibleDisplayFrame(visibleFrame);
			this.panel.rootHeight = this.panel.listParentView.getRootView()
					.getHeight();
			this.panel.keyboardHeight = this.panel.rootHeight
					- visibleFrame.bottom;
			// Close test: the drop since the last pass must reach lastKeyboardHeight minus
			// keyboardThreshold. With 800 and 156 px, a fall from 800 to 0 gives 800 >= 644.
			if (this.panel.previousKeyboardHeight - this.panel.keyboardHeight >= this.panel.lastKeyboardHeight
					- this.panel.keyboardThreshold) {
				// 关闭软件盘
				Logger.info("kwd", "kwd close");
				AppConstants.keyboardOpen = false;
				if (!this.panel.switchingPanel) {
					if (panel.panelEnabled) {
						panel.dismissEmoticonPopup();
						if (panel.panelListener != null)
							panel.panelListener.onKeyboardClosed();
						if (panel.closeCallback != null){
							panel.closeCallback.onAction();
							panel.closeCallback = null;
						}
						// Closing also clears the typed text and resets the toolbar to the text
						// icon.
						panel.inputEditText.setText("");
						panel.updateToolbarIcons(0, panel.toolbarIconViews);
						panel.hideFooterAndPopup();
					}
				} else {
					panel.switchingPanel = false;
				}

			}
			// 打开软键盘
			if (this.panel.keyboardHeight
					- this.panel.previousKeyboardHeight > 1) {
				// Any rise of more than 1 px counts as opening.
				Logger.info("kwd", "kwd open");
				AppConstants.keyboardOpen = true;
				this.panel.hideFooter();
				if (!this.panel.switchingPanel) {
					if (this.panel.panelListener != null)
						this.panel.panelListener.onKeyboardOpened();
					this.panel.updateBackButtonVisibility();
				} else{
					this.panel.switchingPanel = false;
				}
			}
			this.panel.previousKeyboardHeight = this.panel.keyboardHeight;
			// With lastKeyboardHeight 800, only heights above 560 count as shown; while it is 0,
			// any positive height passes and sets the first size.
			if (this.panel.keyboardHeight > this.panel.lastKeyboardHeight * 0.7) {
				this.panel.keyboardShown = true;
				this.panel.adjustFooterHeight(this.panel.keyboardHeight);
			} else {
				this.panel.keyboardShown = false;
			}
			
		}

	}
}
