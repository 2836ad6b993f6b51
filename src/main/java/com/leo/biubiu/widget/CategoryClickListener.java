/*
 * Opens the video list for a tag tapped in a feed row. If the host is already a
 * FindVideoListActivity showing the same category id, that list is refreshed instead of starting
 * another copy. Otherwise FindVideoListActivity starts with the category serialized under
 * "category" and "requset_all" set to true.
 */
package com.leo.biubiu.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.leo.biubiu.FindVideoListActivity;
import com.leo.biubiu.data.CategoryInfo;

final class CategoryClickListener implements View.OnClickListener
{
    final VideoListAdapter adapter;

    final CategoryInfo category;

    CategoryClickListener(final VideoListAdapter adapter,
            final CategoryInfo category)
    {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public final void onClick(final View v)
    {
        // The instanceof test runs first and && short-circuits, so the casts run only on a
        // FindVideoListActivity. Its getCategory() must return non-null here.
        if (adapter.context instanceof FindVideoListActivity
                && ((FindVideoListActivity) adapter.context).getCategory().id
                        .equals(category.id))
        {
            ((FindVideoListActivity) adapter.context).refreshList();
        } else
        {
            final Intent intent = new Intent((Activity) adapter.context,
                    FindVideoListActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            intent.putExtra("requset_all", true);
            intent.putExtras(bundle);
            ((Activity) adapter.context).startActivity(intent);
        }
    }
}
