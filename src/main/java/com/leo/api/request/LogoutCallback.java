/*
 * Maps a logout reply to ResultCallback.onResult with a pair of ints.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.account.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 注销callback
 * <p>
 */
final class LogoutCallback implements ArrayCallback {
    final ApiClient client;
    final ResultCallback callback;

    LogoutCallback(ApiClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onArrayResult(int status, JSONArray json) {

        if (status == 0) {
            // Success reports 7 with code 0.
            callback.onResult(7, 0);
        } else {
            // Failure reports 8 with the integer at index 1 of the reply. For example, a second
            // element of 12 gives code 12, while a missing, non-numeric or null reply leaves code
            // 0.
            int code = 0;
            if (json != null) {
                try {
                    code = Integer.valueOf(json.getString(1));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            callback.onResult(8, code);
        }
    }
}
