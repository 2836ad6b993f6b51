/*
 * Result callback for the fragment. A non-null result is stored as the shared account counts, and
 * the fragment then refreshes its count display. A failure whose message equals "6" shows the
 * login-failure dialog; other failures, and a null result, are ignored.
 */
package com.leo.biubiu.login;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.ValueTriple;
import com.leo.biubiu.util.AppUtils;

final class LoginFragmentCallback implements ResultCallback {

    final LoginAndResisterFragment fragment;

    LoginFragmentCallback(LoginAndResisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        if (result != null) {
            AppConstants.accountCounts = (ValueTriple) result;
            fragment.setBiuCount();
        }
    }

    @Override
    public final void onFailed(String msg, int statusCode) {
        if (msg != null && msg.equals("6")) {
            AppUtils.showLoginFailureDialog(fragment.mActivity);
        }
    }
}
