/*
 * Turns the reply to a like-category create request into a ResultCallback call.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import org.json.JSONArray;

final class CategoryCreateCallback implements ArrayCallback {
	
	   final ApiClient client;
       final com.leo.biubiu.callback.ResultCallback callback;
       
       CategoryCreateCallback(ApiClient client,
       		final com.leo.biubiu.callback.ResultCallback  callback) {
       	this.client = client;
           this.callback = callback;
       }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
    	// The parse result is discarded and any exception is only printed, so the outcome rests on
    	// status alone: 0 gives onResult(null), and anything else gives onFailed with the reply's
    	// message and code 0.
    	try {
	         JsonParser.parseDetails(json);//此处json只是个数组
    	}
         catch (Exception e)
         {
             e.printStackTrace();
         }

         finally {
        	 if (status == 0)
        	 {
        		 this.callback.onResult(null);
        	 }
        	 else
        	 {
        		 this.callback.onFailed(JsonParser.getMessage(json), 0);
        	 }
         }
    }
}
