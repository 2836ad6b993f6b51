/*
 * Turns any Volley request error into onArrayResult(-1, null) on the wrapped ArrayCallback, and
 * skips the call when the callback is null.
 */
package com.leo.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求出错的通知
 */
final class ErrorResponseListener implements Response.ErrorListener {

    ErrorResponseListener(ArrayCallback callback) {
        this.callback = callback;
    }

    ArrayCallback callback;

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null)
            callback.onArrayResult(-1, null);
    }
    
}
