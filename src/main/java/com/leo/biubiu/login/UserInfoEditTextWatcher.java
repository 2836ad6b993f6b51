/*
 * Removes newlines from the nickname once each edit is applied and enables the save button only
 * while the nickname is not empty; all the work happens in afterTextChanged.
 */
package com.leo.biubiu.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.leo.biubiu.util.AppUtils;

final class UserInfoEditTextWatcher implements TextWatcher {

    final UserInfoEditActivity activity;


    UserInfoEditTextWatcher(final UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String nickname = activity.nickNameEdit.getText().toString();
        try {
            // Input without a newline skips the rewrite and only updates the button.
            if (nickname.contains("\n")) {
                nickname = AppUtils.removeNewlines(nickname);
                if (TextUtils.isEmpty(nickname)) {
                    // Calling setText here fires this watcher again; that second pass finds no
                    // newline and only updates the button.
                    activity.nickNameEdit.setText("");
                } else {
                    activity.nickNameEdit.setText(nickname);
                    // Moves the cursor to the end, where typing continues after the rewritten
                    // text.
                    activity.nickNameEdit.setSelection(activity.nickNameEdit.length());
                }
            }
            // A nickname made only of newlines becomes empty here and disables saving.
            if (!TextUtils.isEmpty(nickname)) {
                activity.saveButton.setEnabled(true);
            } else {
                activity.saveButton.setEnabled(false);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the button in its previous state.
            e.printStackTrace();
        }
    }
}
