/*
 * Connects a GestureHelper to FindCategoryListFragment so that a double click takes the category
 * list, mFindItemListView, back to its top.
 */
package com.leo.biubiu;

import com.leo.biubiu.widget.GestureHelper;

final class CategoryScrollListener implements GestureHelper
	{
		final FindCategoryListFragment fragment;

		CategoryScrollListener(FindCategoryListFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public final void onDoubleClick()
		{
			// Scrolls to row 0 with zero offset; onSingleClick does nothing.
			this.fragment.mFindItemListView.smoothScrollToPositionFromTop(0, 0);
		}

		@Override
		public final void onSingleClick()
		{
		}
	}
