/*
 * Receives the favourite-category list as a JSON array, parses it and reports to a ResultCallback.
 * On status 0, onResult gets the parsed list, or null when parsing threw, and the raw array is
 * saved asynchronously. Any other status sends the message taken from the JSON, with the status,
 * to onFailed.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;

final class LikeCategoryListCallback implements ArrayCallback {
	

	final ApiClient client;
    final com.leo.biubiu.callback.ResultCallback callback;
    
    LikeCategoryListCallback(ApiClient client,
    		final com.leo.biubiu.callback.ResultCallback  callback) {
    	this.client = client;
        this.callback = callback;
    }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
    	ArrayList data = null;
         try {
             data = JsonParser.parseDetails( json);//此处json只是个数组
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }

         finally {
             // The finally block runs even when parsing throws, so the caller always gets onResult
             // or onFailed.
             if (status == 0)
             {
            	 this.callback.onResult(data);
            	 JsonStore.getInstance().saveFavoriteAsync(json.toString(), true);
             }
             else
             {
            	 this.callback.onFailed(JsonParser.getMessage(json), status);
             }
         }

     }
}
