package com.leo.api.request;

import android.text.TextUtils;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles one page of a category's items and keeps the category's paging ids up to date.
 */
final class VideoInfoCallback
    implements ArrayCallback
{

    final ApiClient owner;
    final int requestType;
    final CategoryInfo category;
    final String previousSession;
    final VideoErrorListener listener;

    VideoInfoCallback(ApiClient client, int requestType, CategoryInfo category, String previousSession, VideoErrorListener listener)
    {
        owner = client;
        this.requestType = requestType;
        this.category = category;
        this.previousSession = previousSession;
        this.listener = listener;
    }

    public final void onArrayResult(int status, JSONArray json)
    {
        ArrayList list = null;
        boolean initFiles;
        if(status == 0)
        {
            int pageType = requestType;
            try
            {
            	// Paging ids are replaced only when both ends are present. A literal "null" string
            	// in either slot keeps the previous ids.
            	if(!json.getString(0).equals("null") && !json.getString(1).equals("null"))
            	{
            		category.paging.reqSession = json.getString(0);
            		category.paging.prePage = json.getString(1);
            	}
                list = JsonParser.parseItems(json.getJSONArray(2));
                // An empty list throws here. The exception is caught, so paging.preVideo keeps its old
                // value and the parsed list is still delivered.
                category.paging.preVideo = ((VideoInfo)list.get(list.size() - 1)).id;
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            // A type-1 request is reported as type 0 when paging.reqSession is usable and differs from
            // previousSession. Example: previousSession "41", new paging.reqSession "57" gives pageType = 0.
            if(requestType == 1 && !TextUtils.isEmpty(category.paging.reqSession) && !category.paging.reqSession.equals("null") && !category.paging.reqSession.equals(previousSession))
                pageType = 0;
            listener.onVideoDataLoadFinished(list, pageType);
            initFiles = false;
            // The flag passed to saveGategoryListAsync follows pageType, so a request reported as 0 saves
            // with true.
            if(pageType == 0)
            {
            	initFiles = true;
            }
            
            try{
            	JsonStore.getInstance().saveItemAsync(category, category.id, true);
                JsonStore.getInstance().saveGategoryListAsync(json.getJSONArray(2).toString(), category.id, initFiles);
            }catch(JSONException e)
            {
            	e.printStackTrace();
            }
        } else
        {
            listener.onError(JsonParser.getMessage(json), status);
        }
    }
}
