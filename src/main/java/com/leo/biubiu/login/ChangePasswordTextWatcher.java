/*
 * Keeps the save button enabled only while both the old and the new password are 6 to 20
 * characters long, rechecking both fields on every text change.
 */
package com.leo.biubiu.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ChangePasswordTextWatcher implements TextWatcher {

    final ChangePasswordActivity activity;


    ChangePasswordTextWatcher(final ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String newPassword = this.activity.newPasswordEdit.getText().toString();
        // Both fields are read directly, not from charSequence, so the result is the same
        // whichever field changed. For example, a 5-character old password disables saving
        // whatever the new one holds.
        if (activity.oldPasswordEdit.length() >= 6 && activity.oldPasswordEdit.length() <= 20 && !TextUtils.isEmpty(newPassword) &&
                newPassword.length() >= 6 && newPassword.length() <= 20) {
            activity.saveButton.setEnabled(true);
        } else {
            activity.saveButton.setEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
