/*
 * Opens FindVideoListActivity for a tapped favorite category; taps on empty slots, whose id is
 * empty, do nothing. The tapped position is kept in the activity's selectedPosition. The category
 * travels as the Serializable extra "category", with the boolean "requset_all" set to true.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.leo.biubiu.FindVideoListActivity;
import com.leo.biubiu.data.CategoryInfo;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

  final MyfavoriteActivity activity;

  FavoriteItemClickListener(MyfavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    CategoryInfo categoryInfo = (CategoryInfo) activity.favoriteList.get(position);
    if (!TextUtils.isEmpty(categoryInfo.id)) {
      activity.selectedPosition = position;
      Intent intent = new Intent(activity, FindVideoListActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("category", categoryInfo);
      intent.putExtra("requset_all", true);
      intent.putExtras(bundle);
      activity.startActivity(intent);
    }
  }
}
