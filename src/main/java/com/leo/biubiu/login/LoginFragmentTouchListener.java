/*
 * Hides the host activity's floating view whenever the attached view is touched while that
 * floating view is visible, logging each time it does so.
 */
package com.leo.biubiu.login;

import android.view.MotionEvent;
import android.view.View;

import com.leo.biubiu.util.Logger;

final class LoginFragmentTouchListener implements View.OnTouchListener {

    final LoginAndResisterFragment fragment;

    LoginFragmentTouchListener(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (fragment.mActivity.getFloatingView().getVisibility() == View.VISIBLE) {
            Logger.info("login", "OnTouchListener");
            fragment.mActivity.getFloatingView().setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
