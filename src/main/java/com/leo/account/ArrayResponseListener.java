/*
 * Receives a parsed Volley response, expected to be a JSON array [code, data...], and forwards it
 * to an ArrayCallback.
 */
package com.leo.account;

import com.android.volley.Response;

import org.json.JSONArray;

/**
 * 收到请求回包的通知
 */
final class ArrayResponseListener implements Response.Listener {

    ArrayResponseListener(ArrayCallback callback) {
        this.callback = callback;
    }

    ArrayCallback callback;
    
    @Override
    public final void onResponse(Object response) {
        // response: [errCode, data]
        JSONArray resp = (JSONArray) response;
        try {
            // Code 1 copies the remaining elements into a new array, so [1,"a","b"] reaches the
            // callback as (0, ["a","b"]).
            int code = resp.getInt(0);
            if (code == 1) {
                if (callback != null) {
                    JSONArray data = new JSONArray();
                    for (int i = 1; i < resp.length(); i++) {
                        data.put(resp.get(i));
                    }
                    callback.onArrayResult(0, data);
                }
            } else {
                // Any other code passes -1 together with the whole array, code included.
                callback.onArrayResult(-1, resp);
            }
        } catch (Exception e) {
            // A failed cast or read reports 1 with null data.
            if (callback != null)
                callback.onArrayResult(1, null);
        }
    }
    
}
