/*
 * Handles the reply to a request to add the current category to favorites. On success it shows a
 * centered toast with an icon, adds the category to the shared cached list, marks the activity
 * joined, bumps the member count, posts a sticky Counter and persists the list; both outcomes
 * clear favoriteBusy and the loading state.
 */
package com.leo.biubiu;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;

import de.greenrobot.event.EventBus;

final class FavoriteAddCallback implements ResultCallback {
    final FindVideoListActivity activity;

    FavoriteAddCallback(FindVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object) {
        this.activity.favoriteBusy = false;
        AppUtils.adjustSetting(true, 2);
        Toast toast = Toast.makeText(this.activity, this.activity.getString(R.string.add_favorate_hint, new Object[]{this.activity.category.name}), Toast.LENGTH_LONG);
        LinearLayout layout = (LinearLayout) toast.getView();
        ImageView img = new ImageView(this.activity);
        img.setImageResource(R.drawable.favorite_nonal);
        layout.addView(img, 0);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(2000);
        toast.show();
        AppConstants.cachedList.add(this.activity.category);
        this.activity.joined = true;
        this.activity.refreshJoinedStatus();
        Counter counter = new Counter();
        counter.value = 0;
        // A sticky post keeps the event in EventBus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(counter);
        // The count is raised before bindChannelInfo so the redrawn channel info shows the new
        // total.
        this.activity.category.memberCount++;
        this.activity.bindChannelInfo();
        JsonStore.getInstance().saveFavoriteList(AppConstants.cachedList);
        this.activity.setFavoriteLoading(false);
    }

    @Override
    public final void onFailed(String msg, int code) {
        this.activity.favoriteBusy = false;
        // Only the message "6" opens the login-failure dialog.
        if (msg.equals("6")) {
            AppUtils.showLoginFailureDialog(this.activity);
        }
        this.activity.setFavoriteLoading(false);
    }
}
