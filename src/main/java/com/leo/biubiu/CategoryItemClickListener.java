/*
 * Opens the video list for a tapped category: it records the row position in the fragment's
 * gotoActivityIndex, then passes that same position to gotoFindVideoListActivity.
 */
package com.leo.biubiu;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener
	{
		final FindCategoryListFragment fragment;

		CategoryItemClickListener(FindCategoryListFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id)
		{
			this.fragment.gotoActivityIndex = position;
			fragment.gotoFindVideoListActivity(position);
		}
	}
