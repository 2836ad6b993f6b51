/*
 * Maps the task's result for a password reset: 0 becomes 12 and anything else becomes 13, with the
 * server error code passed through unchanged.
 */
package com.leo.account;

final class ResetPasswordResultListener implements ResultCallback {
    
    ResetPasswordResultListener(ResultCallback callback) {
        this.callback = callback;
    }

    ResultCallback callback;

    @Override
    public void onResult(int resultCode, int errorCode) {
        if (resultCode == 0) {
            callback.onResult(12, errorCode);
        } else {
            callback.onResult(13, errorCode);
        }
    }
    
}
