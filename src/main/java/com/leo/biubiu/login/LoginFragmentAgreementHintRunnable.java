/*
 * Runnable that reaches the fragment through the listener that created it and makes the fragment's
 * agreement hint layout visible; it touches a view, so it must run on the UI thread.
 */
package com.leo.biubiu.login;

import android.view.View;

final class LoginFragmentAgreementHintRunnable implements Runnable {

    final LoginFragmentKeyboardListener listener;

    LoginFragmentAgreementHintRunnable(LoginFragmentKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Shows the agreement hint once the delay set by the keyboard listener has passed.
        listener.fragment.mAgreementHintLayout.setVisibility(View.VISIBLE);
    }
}
