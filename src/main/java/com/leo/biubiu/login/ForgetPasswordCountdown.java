/*
 * One-second countdown for the get-code button. It reposts itself on the activity's handler until
 * it reaches zero, then restores the button text and clears the activity's countdown and request
 * flags.
 */
package com.leo.biubiu.login;

import com.leo.biubiu.R;

final class ForgetPasswordCountdown implements Runnable {

    private int secondsLeft;

    final ForgetPasswordActivity activity;


    ForgetPasswordCountdown(final ForgetPasswordActivity activity) {
        this.activity = activity;
        secondsLeft = 60;
    }

    @Override
    public final void run() {
        // The decrement comes first, so a run starting from 60 shows 59 before the first
        // one-second wait.
        secondsLeft--;

        activity.getCheckcodeView.setText(secondsLeft + activity.getString(
                R.string.request_verify_code));

        if (secondsLeft > 0) {
            activity.getCheckcodeView.setEnabled(false);
            activity.handler.postDelayed(this, 1000);
            activity.isCountingDown = true;
        } else {
            // Reset so the same runnable can be posted again for the next code request.
            secondsLeft = 60;

            // Only a valid phone re-enables the button here, because the phone watcher does not
            // enable it while isCountingDown is set.
            if (activity.isPhoneValid) {
                activity.getCheckcodeView.setEnabled(true);
            }

            activity.getCheckcodeView.setText(activity.getString(R.string.get_check_code));
            activity.isCountingDown = false;

            activity.codeRequesting = false;
        }
    }
}
