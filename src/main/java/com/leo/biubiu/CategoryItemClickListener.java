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
		public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
		{
			// Stored before the call, so gotoFindVideoListActivity can already read it.
			this.fragment.gotoActivityIndex = paramInt;
			fragment.gotoFindVideoListActivity(paramInt);
		}
	}
