/*
 * Tracks the selected pager page. It stores the page in the panel's emoji or sticker index, chosen
 * by AppConstants.emoticonType, and redraws the panel's indicator dots so only the selected page
 * shows the focused drawable.
 */
package com.leo.biubiu.widget;

import android.support.v4.view.ViewPager;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

final class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener
{
	final EmoticonPanel panel;

	EmoticonPageChangeListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onPageScrollStateChanged(int state) {
	}

	public final void onPageScrolled(int position, float positionOffset,
			int offsetPixels) {
	}

	public final void onPageSelected(int selectedPage) {
		if (AppConstants.emoticonType == 1001)
			panel.emojiPageIndex = selectedPage;
		else
			panel.stickerPageIndex = selectedPage;
		int page = 0;
		// pageIndicators is rebuilt by setupIndicators for the adapter in use, so its length
		// equals that adapter's page count.
		while (page < panel.pageIndicators.length) {
			if (selectedPage == page)
				panel.pageIndicators[page].setImageDrawable(panel.activity
						.getResources().getDrawable(R.drawable.page_focused));
			else
				panel.pageIndicators[page]
						.setImageDrawable(panel.activity.getResources()
								.getDrawable(R.drawable.page_unfocused));
			++page;
		}
	}
}
