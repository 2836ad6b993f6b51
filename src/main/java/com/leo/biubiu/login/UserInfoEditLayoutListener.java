/*
 * After layout, sizes the indicator to the avatar count and places its focus at the current
 * avatar's fraction, the same value the item-selected listener computes.
 */
package com.leo.biubiu.login;

import android.view.ViewTreeObserver;

import com.leo.biubiu.AppConstants;

final class UserInfoEditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UserInfoEditActivity activity;


    UserInfoEditLayoutListener(final UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // Each layout pass it is called for reinitialises the indicator with the current
        // selection, so the indicator matches selectedAvatar whenever layout runs.
        activity.indicator.initIndicatorView(AppConstants.avatarResIds.length,
                activity.selectedAvatar);
        final float x = (float) activity.selectedAvatar / AppConstants.avatarResIds.length;
        activity.indicator.setFocusChangeX(x);
    }
}
