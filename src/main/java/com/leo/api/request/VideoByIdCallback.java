/*
 * Resolves a video-by-id reply into a list of videos for a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

final class VideoByIdCallback implements ArrayCallback {

    final ApiClient client;
    final com.leo.biubiu.callback.ResultCallback callback;

    VideoByIdCallback(ApiClient client,
                      final com.leo.biubiu.callback.ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
        ArrayList data = null;
        try {
            data = JsonParser.parseVideos(json);//此处json只是个数组
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally {
            if (status == 0)
            {
                // A successful status with no parsed videos, including after a parse exception,
                // becomes onFailed. The message is the reply's first value and the code is the
                // status, which is 0 here.
                if (data == null || data.size() == 0) {
                    this.callback.onFailed(JsonParser.getFirstValue(json), status);
                } else {
                    this.callback.onResult(data);
                }
            }
            else
            {
                // Any other status reports the reply's message and the server status.
                this.callback.onFailed(JsonParser.getMessage(json), status);
            }
        }

    }
}
