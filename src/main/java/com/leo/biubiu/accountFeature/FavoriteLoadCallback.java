/*
 * Receives the favorite-list load for MyfavoriteActivity, and either outcome hides loadingView
 * first. A non-null result is appended to favoriteList, then the layout and grid are refreshed and
 * the no-network view is hidden. A null result only refreshes the layout.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;

import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.AppUtils;

import java.util.List;

final class FavoriteLoadCallback implements ResultCallback {
  final MyfavoriteActivity activity;

  FavoriteLoadCallback(MyfavoriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object data) {
    if (activity.loadingView.getVisibility() == View.VISIBLE) {
      activity.loadingView.setVisibility(View.GONE);
    }
    if (data != null) {
      List list = (List) data;
      // Results are appended to the existing list; favoriteCount then holds the full list size.
      activity.favoriteList.addAll(list);
      activity.favoriteCount = activity.favoriteList.size();
      activity.updateFavoriteLayout();
      activity.favoriteAdapter.notifyDataSetChanged();
      if (activity.noNetworkView.getVisibility() != View.GONE) {
        activity.noNetworkView.setVisibility(View.GONE);
      }
    } else {
      activity.updateFavoriteLayout();
    }
  }

  @Override
  public final void onFailed(String errorCode, int status) {
    if (activity.loadingView.getVisibility() == View.VISIBLE) {
      activity.loadingView.setVisibility(View.GONE);
    }
    // Error code "6" is handled before the network check. It sets needsRefresh to true, whereas
    // the delete callback sets it to false for the same code.
    if (errorCode.equals("6")) {
      activity.needsRefresh = true;
      AppUtils.showLoginFailureDialog(activity);
      return;
    }
    // The no-network view appears only when nothing is loaded yet and status is 2339. If items are
    // already shown, the layout is just refreshed and the list stays visible.
    if ((activity.favoriteList == null || activity.favoriteList.size() == 0)
        && status == 2339) {
      AppUtils.showToast(activity.getString(R.string.network_fail_hint));
      activity.noNetworkView.setVisibility(View.VISIBLE);
    } else {
      activity.updateFavoriteLayout();
    }
  }
}
