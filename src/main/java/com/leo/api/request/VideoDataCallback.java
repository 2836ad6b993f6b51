/*
 * Parses a category summary response on success and hands the parsed list to a VideoErrorListener.
 * For type 0 it also caches the category and element 3 of the response through JsonStore's async
 * save calls. The listener gets either onVideoDataLoadFinished or onError, depending on the
 * status.
 */
package com.leo.api.request;

import android.content.Context;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles one category's summary response. Result code 0 is success; any other code goes to the
 * listener's onError with the server message.
 */
final class VideoDataCallback implements ArrayCallback
{
    final ApiClient owner;

    final CategoryInfo category;
    final int type;
    final VideoErrorListener listener;

    VideoDataCallback(ApiClient client, CategoryInfo category, int type, VideoErrorListener listener)
    {
        owner = client;
        this.category = category;
        this.type = type;
        this.listener = listener;
    }

    public final void onArrayResult(int status, JSONArray json)
    {
        if (status == 0)
        {
            // list stays null if parsing throws, and that null is still delivered to the listener.
            ArrayList list = null;
            try{
            	Context context = BuiBuiAplication.getInstance();
            	list = JsonParser.parseSummary(context, json, category);
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
            // Only type 0 writes to the store. Other types deliver the parsed list without caching
            // anything.
            if(type == 0)
            {
            	JsonStore.getInstance().saveItemAsync(category, category.id, true);
            	try{
            	// A missing or non-array element 3 is caught here, after the category item has
            	// already been saved.
            	JsonStore.getInstance().saveGategoryListNormalAsync(json.getJSONArray(3).toString(), category.id, true);
            	}catch(JSONException e)
            	{
            		e.printStackTrace();
            	}
            }
            // The second argument is 0 whatever this callback's type was.
            listener.onVideoDataLoadFinished(list, 0);
        } else
        {
            String message = JsonParser.getMessage(json);
            listener.onError(message, status);
        }
    }
}
