/*
 * Handles the reply to a request to remove the current category from favorites, mirroring the add
 * path. On success it drops the category from the shared cached list, marks the activity not
 * joined, lowers the member count, posts a sticky Counter and persists the list. Both outcomes
 * clear favoriteBusy and the loading state.
 */
package com.leo.biubiu;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import de.greenrobot.event.EventBus;


final class FavoriteRemoveCallback implements ResultCallback {
    final FindVideoListActivity activity;

    FavoriteRemoveCallback(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object) {
        this.activity.favoriteBusy = false;
        AppUtils.adjustSetting(false, 2);
        // Only the first entry with a matching id is removed; the break matters because continuing
        // a for-each after remove would throw ConcurrentModificationException.
        for (CategoryInfo info : AppConstants.cachedList) {
            if (info.id.equals(this.activity.category.id)) {
                AppConstants.cachedList.remove(info);
                break;
            }
        }
        this.activity.joined = false;
        this.activity.refreshJoinedStatus();
        Counter counter = new Counter();
        counter.value = 0;
        EventBus.getDefault().postSticky(counter);
        this.activity.category.memberCount--;
        this.activity.bindChannelInfo();
        JsonStore.getInstance().saveFavoriteList(AppConstants.cachedList);
        this.activity.setFavoriteLoading(false);
    }

    @Override
    public final void onFailed(String msg, int code) {
        this.activity.favoriteBusy = false;
        if (msg.equals("6")) {
            AppUtils.showLoginFailureDialog(this.activity);
        }
        this.activity.setFavoriteLoading(false);
    }
}
