package com.leo.biubiu.login;

import android.view.View;
import android.widget.AdapterView;

import com.leo.biubiu.AppConstants;

/**
 * Stores the gallery's selected avatar index on the activity and moves the indicator's focus to
 * the matching fraction of its width.
 */
final class UserInfoEditItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final UserInfoEditActivity activity;


    UserInfoEditItemSelectedListener(final UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final View view, int position,
                                     long id) {
        // Wraps the gallery position to an avatar index; with eight avatars, position 10 gives
        // index 2.
        activity.selectedAvatar = position % AppConstants.avatarResIds.length;
        // The float cast avoids integer division, which would give 0 for every index; index 2 of 8
        // gives 0.25.
        float x = (float) activity.selectedAvatar / AppConstants.avatarResIds.length;
        activity.indicator.setFocusChangeX(x);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
