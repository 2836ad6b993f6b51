/*
 * Routes clicks from the toolbar icons, color swatches, back button and edit text by view id.
 * Every click is ignored while panel.transitioning is set; togglePanel sets it and its delayed
 * task clears it. Swatch clicks highlight one swatch, store its color resource and recolor the
 * input text. The two emoticon icons set AppConstants.emoticonType and open the popup, and the
 * text icon brings the keyboard back.
 */
package com.leo.biubiu.widget;

import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

final class ToolbarClickListener implements View.OnClickListener
{
	final EmoticonPanel panel;

	ToolbarClickListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onClick(View view) {
		if (!panel.transitioning) {
			if (panel.resources == null)
				panel.resources = this.panel.activity.getResources();
			int viewId = view.getId();
			switch (viewId) {
			// Resets the toolbar to the text icon and marks the panel hidden; if the panel was
			// shown and portraitMode is false, the footer is hidden too.
			case R.id.danma_edit_view:
				if (panel.panelShown)
					if (!AppConstants.portraitMode)
						panel.hideFooter();
				panel.updateToolbarIcons(0, panel.toolbarIconViews);
				panel.panelShown = false;
				break;
			// Each swatch case marks swatch i selected and the rest normal, stores colorIds[i] in
			// selectedColor and sets that color on the input text: i is 0 white, 1 blue, 2 yellow,
			// 3 green, 4 purple.
			case R.id.s_white_img:
				panel.selectedColor = panel.colorIds[0];

				for (int i = 0; i < panel.swatchViews.length; i++) {
					if (0 == i) {
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesSelected[i]);
						panel.selectedColor = panel.colorIds[i];
					} else
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesNormal[i]);
				}

				panel.inputEditText.setTextColor(panel.activity.getResources()
						.getColor(panel.colorIds[0]));
				break;
			case R.id.s_blue_img:
				for (int i = 0; i < panel.swatchViews.length; i++) {
					if (1 == i) {
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesSelected[i]);
						panel.selectedColor = panel.colorIds[i];
					} else
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesNormal[i]);
				}
				panel.inputEditText.setTextColor(panel.activity.getResources()
						.getColor(panel.colorIds[1]));
				break;
			case R.id.s_yellow_img:
				for (int i = 0; i < panel.swatchViews.length; i++) {
					if (2 == i) {
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesSelected[i]);
						panel.selectedColor = panel.colorIds[i];
					} else
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesNormal[i]);
				}
				panel.inputEditText.setTextColor(panel.activity.getResources()
						.getColor(panel.colorIds[2]));
				break;
			case R.id.s_green_img:
				for (int i = 0; i < panel.swatchViews.length; i++) {
					if (3 == i) {
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesSelected[i]);
						panel.selectedColor = panel.colorIds[i];
					} else
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesNormal[i]);
				}
				panel.inputEditText.setTextColor(panel.activity.getResources()
						.getColor(panel.colorIds[3]));
				break;
			case R.id.s_purple_img:
				for (int i = 0; i < panel.swatchViews.length; i++) {
					if (4 == i) {
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesSelected[i]);
						panel.selectedColor = panel.colorIds[i];
					} else
						panel.swatchViews[i]
								.setImageResource(panel.colorDrawablesNormal[i]);
				}

				panel.inputEditText.setTextColor(panel.activity.getResources()
						.getColor(panel.colorIds[4]));
				break;
			// Acts only while the panel is shown. It clears switchingPanel so the coming keyboard
			// open fires onKeyboardOpened, marks the text icon, hides the toolbar when
			// portraitMode is false, and asks togglePanel for the keyboard.
			case R.id.input_text_img:
				if (panel.panelShown) {
					panel.switchingPanel = false;
					panel.updateToolbarIcons(0, panel.toolbarIconViews);
					if (panel.toolbarView != null) {
						if (!AppConstants.portraitMode)
							panel.toolbarView.setVisibility(View.GONE);
					}
					panel.togglePanel(panel.listParentView, true);
				}
				break;
			case R.id.inpuit_emoji_img:
				// switchingPanel tells KeyboardLayoutListener that the next keyboard change is a
				// panel swap and not the user leaving input. emoticonType must be set before
				// togglePanel, because it picks the adapter.
				panel.switchingPanel = true;
				AppConstants.emoticonType = 1001;
				panel.updateToolbarIcons(2, panel.toolbarIconViews);
				panel.togglePanel(panel.listParentView, false);
				break;
			// Forwarded to onPanelBack only when a listener is set.
			case R.id.biu_back_btn:
				if (panel.panelListener != null)
					panel.panelListener.onPanelBack();
				break;
			// Same as the emoji icon but with type 1002, so togglePanel picks the sticker adapter
			// and EmojiInsertListener inserts txtEmoji; icon 1 is marked.
			case R.id.input_textemoji_img:
				panel.switchingPanel = true;
				AppConstants.emoticonType = 1002;
				panel.updateToolbarIcons(1, panel.toolbarIconViews);
				panel.togglePanel(panel.listParentView, false);
				break;
			default:
				break;
			}
		}

	}
}
