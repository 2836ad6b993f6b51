/*
 * Reports the result of a video removal to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import org.json.JSONArray;

final class VideoRemoveCallback implements ArrayCallback {
	
	   final ApiClient client;
       final com.leo.biubiu.callback.ResultCallback callback;
       
       VideoRemoveCallback(ApiClient client,
       		final com.leo.biubiu.callback.ResultCallback  callback) {
       	this.client = client;
           this.callback = callback;
       }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
        if (status == 0)
        {
            // status is always 0 on this branch, so success carries no data from the reply.
            this.callback.onResult(status);
        }
        else
        {
        	// Failure forwards the reply's message and the server status.
        	this.callback.onFailed(JsonParser.getMessage(json), status);
        }

    }
}
