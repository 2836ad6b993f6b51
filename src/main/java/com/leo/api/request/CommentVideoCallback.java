/*
 * Converts a comment-video reply into a map and reports it to a ResultCallback.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.net.JsonParser;

import java.util.HashMap;

import org.json.JSONArray;

final class CommentVideoCallback implements ArrayCallback {
	
	   final ApiClient client;
       final com.leo.biubiu.callback.ResultCallback callback;
       
       CommentVideoCallback(ApiClient client,
       		final com.leo.biubiu.callback.ResultCallback  callback) {
       	this.client = client;
           this.callback = callback;
       }
    @Override
    public final void onArrayResult(int status, JSONArray json) {
    	// Starts as an empty map, so if parseStringMap throws, success delivers this empty map
    	// rather than null.
    	HashMap result = new HashMap<>();
    	try {
	         result = JsonParser.parseStringMap(json);
    	}
         catch (Exception e)
         {
             e.printStackTrace();
         }

         finally {
        	 // Failure forwards the server status as the code.
        	 if (status == 0)
        	 {
        		 this.callback.onResult(result);
        	 }
        	 else
        	 {
        		 this.callback.onFailed(JsonParser.getMessage(json), status);
        	 }
         }

     }
}
