/*
 * Switches to the login tab and copies the register tab's phone and password into the login name
 * and password fields, so the login form starts prefilled.
 */
package com.leo.biubiu.login;

final class LoginActivityRestoreRunnable implements Runnable {

    final LoginAndResisterActivity activity;


    LoginActivityRestoreRunnable(final LoginAndResisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showLoginTab();
        activity.nameEdit.setText(activity.phoneEdit.getText());
        activity.passwordEdit.setText(activity.registerPasswordEdit.getText());
    }
}
