/*
 * Completes a favorite-category removal for MyfavoriteActivity. On success the row is dropped and
 * an empty CategoryInfo is appended, so the list keeps its length and the grid shows an empty
 * slot. The category also leaves the app-wide cached list, which is then saved through JsonStore.
 * On failure a toast is shown, and error code "6" also opens the login-failure dialog.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import de.greenrobot.event.EventBus;

import java.util.List;

final class FavoriteDeleteCallback implements ResultCallback {
  final String categoryId;
  final MyfavoriteActivity activity;

  FavoriteDeleteCallback(MyfavoriteActivity activity, String categoryId) {
    this.activity = activity;
    this.categoryId = categoryId;
  }

  @Override
  public final void onResult(Object data) {
    // The result carries the removed row's position as an Integer.
    int position = ((Integer) data).intValue();
    activity.favoriteList.remove(position);
    activity.favoriteList.add(new CategoryInfo());
    activity.decrementFavoriteCount();
    activity.favoriteAdapter.notifyDataSetChanged();
    for (CategoryInfo info : (List<CategoryInfo>) AppConstants.cachedList) {
      if (info.id.equals(categoryId)) {
        AppConstants.cachedList.remove(info);
        break;
      }
    }
    AppUtils.adjustSetting(false, 2);
    Counter counter = new Counter();
    counter.value = 0;
    // The Counter with value 0 is posted as a sticky event, so subscribers that register later
    // still receive it.
    EventBus.getDefault().postSticky(counter);
    JsonStore.getInstance().saveFavoriteList(AppConstants.cachedList);
  }

  @Override
  public final void onFailed(String errorCode, int status) {
    AppUtils.showToast(activity.getString(R.string.fa_cancel_error));
    if (errorCode != null && errorCode.equals("6")) {
      activity.needsRefresh = false;
      AppUtils.showLoginFailureDialog(activity);
    }
  }
}
