/*
 * Revalidates the forget-password form on each text change. A phone of 11 characters starting with
 * "1" marks the phone valid and enables the get-code button unless a countdown is running. The
 * send button needs that phone plus a 6 to 20 character password and a code of exactly 4
 * characters.
 */
package com.leo.biubiu.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ForgetPasswordPhoneWatcher implements TextWatcher {

    final ForgetPasswordActivity activity;


    ForgetPasswordPhoneWatcher(final ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String phone = activity.phoneEdit.getText().toString();
        // An empty phone field skips this block, leaving the get-code button and isPhoneValid as
        // they were.
        if (phone.length() > 0) {
            if (phone.length() == 11 && phone.startsWith("1")) {
                // During a countdown the button stays disabled; the countdown enables it again
                // when it ends.
                if (!activity.isCountingDown) {
                    activity.getCheckcodeView.setEnabled(true);
                }
                activity.isPhoneValid = true;
            } else {
                activity.getCheckcodeView.setEnabled(false);
                activity.isPhoneValid = false;
            }
        }

        if (activity.phoneEdit.getText().toString().startsWith("1")
                && activity.phoneEdit.getText().length() == 11
                && activity.passwordEdit.getText().length() >= 6
                && activity.passwordEdit.getText().length() <= 20
                && activity.verifyCodeEdit.getText().length() == 4) {
            activity.sendButton.setEnabled(true);
        } else {
            activity.sendButton.setEnabled(false);
        }

        // The error hint is left alone only when the phone has at least 11 characters and the code
        // at least 4; shorter input hides it.
        if (activity.phoneEdit.getText().length() >= 11
                && activity.verifyCodeEdit.getText().length() >= 4) { }
        else {
            if (activity.errorHintView.getVisibility() == View.VISIBLE) {
                activity.errorHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
