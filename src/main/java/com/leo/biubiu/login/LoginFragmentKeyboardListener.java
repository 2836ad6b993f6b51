/*
 * Handles keyboard events for the login and register fragment. On hide it shows the activity's
 * floating view, clears AppConstants.keyboardShown and keyboardOpen, and in register mode
 * schedules the agreement hint to return. On show it sets both flags and, in register mode, hides
 * the hint at once. Both branches end by scrolling mScrollLayout to the same offset, and the
 * fragment's mode is read afresh at every event.
 */
package com.leo.biubiu.login;

import android.os.Handler;
import android.view.View;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.widget.KeyboardLayout;
import com.leo.biubiu.widget.KeyboardListener;

final class LoginFragmentKeyboardListener implements KeyboardListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentKeyboardListener(final LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onKeyboardStateChanged(int state) {
        // No keyboard handling in user info mode.
        if (fragment.mode == fragment.USER_INFO_MODE) {
            return;
        }
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                // -2 shows the floating view and clears both global keyboard flags; -3 sets both
                // flags. Other values do nothing.
                fragment.mActivity.getFloatingView().setVisibility(View.VISIBLE);
                AppConstants.keyboardShown = false;
                AppConstants.keyboardOpen = false;
                if (fragment.mode == fragment.RESISTER_MODE) {
                    // In register mode the agreement hint reappears 100 ms later, on a Handler
                    // tied to the calling thread's looper.
                    new Handler().postDelayed(new LoginFragmentAgreementHintRunnable(this), 100);
                }
                // The scroll comes after the flag and visibility changes and uses the same offset
                // as the show branch.
                fragment.mScrollLayout.scrollTo(0, -200);
                break;
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                AppConstants.keyboardShown = true;
                AppConstants.keyboardOpen = true;
                if (fragment.mode == fragment.RESISTER_MODE) {
                    // GONE, unlike INVISIBLE, frees the hint's space while the keyboard is open.
                    fragment.mAgreementHintLayout.setVisibility(View.GONE);
                }
                fragment.mScrollLayout.scrollTo(0, -200);
                break;
        }
    }
}
