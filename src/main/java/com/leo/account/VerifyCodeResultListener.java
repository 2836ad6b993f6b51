/*
 * Maps the task's result for a verify-code request: 0 becomes 9 and anything else becomes 10, with
 * the server error code passed through unchanged.
 */
package com.leo.account;

final class VerifyCodeResultListener implements ResultCallback {
    
    VerifyCodeResultListener(ResultCallback callback) {
        this.callback = callback;
    }

    ResultCallback callback;

    @Override
    public void onResult(int resultCode, int errorCode) {
        if (resultCode == 0) {
            callback.onResult(9, errorCode);
        } else {
            callback.onResult(10, errorCode);
        }
    }
    
}
