/*
 * Handles taps on a favorite row's remove control in MyfavoriteActivity, using the position
 * captured when the row was bound. It looks the category up in favoriteList and either asks for
 * confirmation through showLastItemDialog or calls removeFavorite directly.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;

import com.leo.biubiu.R;
import com.leo.biubiu.data.CategoryInfo;

final class FavoriteControlClickListener implements View.OnClickListener {

  final MyfavoriteActivity activity;
  private int position;

  public FavoriteControlClickListener(MyfavoriteActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.fa_control_tx:
        CategoryInfo categoryInfo = (CategoryInfo) activity.favoriteList.get(position);
        // When favoriteCount is 1, deletion waits for a confirmation dialog. Otherwise it starts at
        // once.
        if (activity.favoriteCount == 1) {
          activity.showLastItemDialog(categoryInfo.id, position);
        } else {
          activity.removeFavorite(categoryInfo.id, position);
        }
        break;
    }
  }
}
