/*
 * Maps the task's result for registration: 0 becomes 11 and anything else becomes 12, with the
 * server error code passed through unchanged.
 */
package com.leo.account;

final class RegisterResultListener implements ResultCallback {
    
    RegisterResultListener(ResultCallback callback) {
        this.callback = callback;
    }

    ResultCallback callback;

    @Override
    public void onResult(int resultCode, int errorCode) {
        if (resultCode == 0) {
            callback.onResult(11, errorCode);
        } else {
            callback.onResult(12, errorCode);
        }
    }
    
}
