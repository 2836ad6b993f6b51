/*
 * Revalidates the login and register form on each text change by reading the fields themselves, so
 * the outcome does not depend on which field fired. The register phone's validity drives the
 * get-code button on either tab. The rest depends on currentTab: the login tab gates the login
 * button, check icon and login error hint, and the register tab gates the register button and
 * error hint.
 */
package com.leo.biubiu.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginActivityTextWatcher implements TextWatcher {

    final LoginAndResisterActivity activity;


    LoginActivityTextWatcher(final LoginAndResisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String phone = activity.phoneEdit.getText().toString();
        // An empty phone field counts as invalid, like any other that is not 11 digits from "1".
        if (phone.length() == 11 && phone.startsWith("1")) {
            // While a countdown runs the button stays disabled; LoginActivityCountdown enables it
            // again when it finishes.
            if (!activity.isCountingDown) {
                activity.checkCodeButton.setEnabled(true);
            }
            activity.isPhoneValid = true;
        } else {
            activity.checkCodeButton.setEnabled(false);
            activity.isPhoneValid = false;
        }

        // Only one tab's rules apply per change; if currentTab matches neither mode, only the
        // phone check above has any effect.
        if (activity.currentTab == activity.loginTabMode) { //登录 tab
            // For example, a 10-digit name keeps login disabled whatever the password, and so does
            // a 21-character password.
            if (activity.nameEdit.getText().toString().startsWith("1") &&
                    activity.nameEdit.getText().length() == 11 &&
                    activity.passwordEdit.getText().length() >= 6 &&
                    activity.passwordEdit.getText().length() <= 20) {
                activity.loginButton.setEnabled(true);
            } else {
                activity.loginButton.setEnabled(false);
            }

            // The check icon reflects only the name's validity and ignores the password.
            if (activity.nameEdit.getText().length() == 11 && activity.nameEdit.getText()
                    .toString()
                    .startsWith("1")) {
                activity.checkIcon.setVisibility(View.VISIBLE);
            } else {
                activity.checkIcon.setVisibility(View.GONE);
            }

            // Any edit on the login tab hides a login error that is showing.
            if (activity.loginErrorHint.getVisibility() == View.VISIBLE) {
                activity.loginErrorHint.setVisibility(View.GONE);
            }
        } else if (activity.currentTab == activity.registerTabMode) { //注册 tab
            // Registration also needs the code field to hold exactly 4 characters, on top of the
            // same phone and password rules as login.
            if (activity.phoneEdit.getText().toString().startsWith("1") &&
                    activity.phoneEdit.getText().length() == 11 &&
                    activity.registerPasswordEdit.getText().length() >= 6 &&
                    activity.registerPasswordEdit.getText().length() <= 20 &&
                    activity.checkCodeEdit.getText().length() == 4) {
                activity.registerButton.setEnabled(true);
            } else {
                activity.registerButton.setEnabled(false);
            }

            // The error hint is left alone only when the phone has at least 11 characters and the
            // code at least 4; shorter input hides it.
            if (activity.phoneEdit.getText().length() >= 11 &&
                    activity.checkCodeEdit.getText().length() >= 4) { } else {
                if (activity.errorHint.getVisibility() == View.VISIBLE) {
                    activity.errorHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
