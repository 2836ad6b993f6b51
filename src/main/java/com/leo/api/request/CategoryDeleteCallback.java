/*
 * Reports the outcome of a like-category delete request to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import org.json.JSONArray;

final class CategoryDeleteCallback implements ArrayCallback {
	
	   final ApiClient client;
       final com.leo.biubiu.callback.ResultCallback callback;
       /**
        * The index the caller passed to deleteLikeCategory; on success it is handed back and
        * nothing from the reply is read.
        */
       private final int categoryIndex;
       
       CategoryDeleteCallback(ApiClient client,
       		final com.leo.biubiu.callback.ResultCallback  callback,final int categoryIndex) {
       	this.client = client;
           this.callback = callback;
           this.categoryIndex = categoryIndex;
       }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
        if (status == 0)
        {
            this.callback.onResult(categoryIndex);
        }
        else
        {
        	// The failure code is always 0, never the server status.
        	this.callback.onFailed(JsonParser.getMessage(json), 0);
        }

    }
}
