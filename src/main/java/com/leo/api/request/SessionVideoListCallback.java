/*
 * Turns an array reply into a video list callback. Status 0 parses the array and reports the list
 * with the stored pageType. Any other status reports the reply's message and the status as an
 * error.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Delivers a parsed simple-item list; pageType is passed back unchanged.
 */
final class SessionVideoListCallback
    implements ArrayCallback
{

    final ApiClient owner;
    final VideoErrorListener listener;
    final int pageType;

    SessionVideoListCallback(ApiClient client, VideoErrorListener listener, int pageType)
    {
        owner = client;
        this.listener = listener;
        this.pageType = pageType;
    }

    public final void onArrayResult(int status, JSONArray json)
    {
    	// Stays null when parsing throws, so the listener is still called exactly once with null.
    	ArrayList list = null;
        if(status == 0)
        {
            try{
            // Parses the whole array, not element 2 as the list callbacks do. On failure the
            // listener gets null.
            list = JsonParser.parseSimpleItems(json);
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
            listener.onVideoDataLoadFinished(list, pageType);
        } else
        {
            // For a non-zero status the message is read from the same array and passed on with the
            // status code.
            String message = JsonParser.getMessage(json);
            listener.onError(message, status);
        }
    }
}
