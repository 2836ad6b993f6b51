/*
 * Reacts to keyboard events on the login activity by scrolling its scroll layout and, on the
 * register tab, toggling the agreement row. It reads the activity's currentTab at each event, so a
 * tab switch takes effect at the next keyboard change.
 */
package com.leo.biubiu.login;

import android.view.View;

import com.leo.biubiu.widget.KeyboardLayout;
import com.leo.biubiu.widget.KeyboardListener;

final class LoginActivityKeyboardListener implements KeyboardListener {

    final LoginAndResisterActivity activity;

    LoginActivityKeyboardListener(final LoginAndResisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardStateChanged(int state) {
        // Keyboard changes are ignored on the third tab.
        if (activity.currentTab == activity.thirdTabMode) {
            return;
        }
        // -3 and -2 both scroll to the same offset. They differ only in hiding or showing the
        // agreement row on the register tab; other values do nothing.
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                // The scroll offset is the same in both states, so the layout ends at one position
                // whether the keyboard opened or closed.
                activity.scrollLayout.scrollTo(0, -200);
                if (activity.currentTab == activity.registerTabMode) {
                    // INVISIBLE rather than GONE keeps the row's space, so nothing below it moves
                    // while the keyboard is up.
                    activity.agreementLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                activity.scrollLayout.scrollTo(0, -200);
                if (activity.currentTab == activity.registerTabMode) {
                    activity.agreementLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
