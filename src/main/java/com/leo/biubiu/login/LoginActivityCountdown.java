/*
 * One-second countdown for the register tab's get-code button. It reposts itself on the activity's
 * handler until it reaches zero, then clears isCountingDown and captchaBusy and restores the
 * button text.
 */
package com.leo.biubiu.login;

import com.leo.biubiu.R;

final class LoginActivityCountdown implements Runnable {

    private int secondsLeft;

    final LoginAndResisterActivity activity;


    LoginActivityCountdown(final LoginAndResisterActivity activity) {
        this.activity = activity;
        secondsLeft = 60;
    }

    @Override
    public final void run() {
        // The decrement comes first, so a run starting from 60 shows 59 before the first
        // one-second wait.
        secondsLeft--;

        activity.checkCodeButton.setText(
                secondsLeft + activity.getString(R.string.request_verify_code));

        if (secondsLeft > 0) {
            activity.isCountingDown = true;
            activity.checkCodeButton.setEnabled(false);
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.isCountingDown = false;
            activity.captchaBusy = false;
            // Reset so the same runnable can be posted again for the next code request.
            secondsLeft = 60;

            // Only a valid phone re-enables the button, because the text watcher does not enable
            // it while isCountingDown is set.
            if (activity.isPhoneValid) {
                activity.checkCodeButton.setEnabled(true);
            }

            activity.checkCodeButton.setText(activity.getString(R.string.get_check_code));
        }
    }
}
