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
 * listener's Error with the server message.
 */
final class VideoDataCallback implements ArrayCallback
{
    final ApiClient owner;

    final CategoryInfo videoInfo;
    final int type;
    final VideoErrorListener listener;

    VideoDataCallback(ApiClient apiclient, CategoryInfo categoryinfo, int i, VideoErrorListener videoerrorlistener)
    {
        owner = apiclient;
        videoInfo = categoryinfo;
        type = i;
        listener = videoerrorlistener;
    }

    public final void onArrayResult(int i, JSONArray jsonarray)
    {
        if (i == 0)
        {
            // Stays null if parsing throws, and the listener is still called with null.
            ArrayList arraylist = null;
            try{
            	Context context = BuiBuiAplication.getInstance();
            	arraylist = JsonParser.parseSummary(context, jsonarray, videoInfo);
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
            // Only type 0 caches the category and element 3 of the response. Other types just
            // deliver the list.
            if(type == 0)
            {
            	JsonStore.getInstance().saveItemAsync(videoInfo, videoInfo.id, true);
            	try{
            	JsonStore.getInstance().saveGategoryListNormalAsync(jsonarray.getJSONArray(3).toString(), videoInfo.id, true);
            	}catch(JSONException jsonexcpetion)
            	{
            		jsonexcpetion.printStackTrace();
            	}
            }
            // The page index passed back is always 0, whatever type was requested.
            listener.onVideoDataLoadFinished(arraylist, 0);
        } else
        {
            String s = JsonParser.getMessage(jsonarray);
            listener.Error(s, i);
        }
    }
}
