/*
 * Implements KeyboardListener with an empty callback, so keyboard show and hide events change
 * nothing; it only holds the activity it was built with.
 */
package com.leo.biubiu.login;

import com.leo.biubiu.widget.KeyboardListener;

/**
 * Keyboard state listener that ignores every change on this screen.
 */
final class ForgetPasswordKeyboardListener implements KeyboardListener {

    final ForgetPasswordActivity activity;


    ForgetPasswordKeyboardListener(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyboardStateChanged(int state) {
    }
}
