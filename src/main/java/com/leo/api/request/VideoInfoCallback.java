package com.leo.api.request;

import android.text.TextUtils;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.BuiBuiAplication;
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
    final CategoryInfo videoInfo;
    final String previousTitle;
    final VideoErrorListener listener;

    VideoInfoCallback(ApiClient apiclient, int i, CategoryInfo categoryinfo, String s, VideoErrorListener videoerrorlistener)
    {
        owner = apiclient;
        requestType = i;
        videoInfo = categoryinfo;
        previousTitle = s;
        listener = videoerrorlistener;
    }

    public final void onArrayResult(int i, JSONArray jsonarray)
    {
        ArrayList list = null;
        boolean flag;
        if(i == 0)
        {
            int j = requestType;
            try
            {
            	// Paging ids are replaced only when both ends are present. A literal "null" string
            	// in either slot keeps the previous ids.
            	if(!jsonarray.getString(0).equals("null") && !jsonarray.getString(1).equals("null"))
            	{
            		videoInfo.paging.first = jsonarray.getString(0);
            		videoInfo.paging.second = jsonarray.getString(1);
            	}
            	BuiBuiAplication.getInstance();
                list = JsonParser.parseItems(jsonarray.getJSONArray(2));
                // An empty list throws here. The exception is caught, so paging.third keeps its old
                // value and the parsed list is still delivered.
                videoInfo.paging.third = ((VideoInfo)list.get(list.size() - 1)).id;
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            // A type-1 request is reported as type 0 when paging.first is usable and differs from
            // previousTitle. Example: previousTitle "41", new paging.first "57" gives j = 0.
            if(requestType == 1 && !TextUtils.isEmpty(videoInfo.paging.first) && !videoInfo.paging.first.equals("null") && !videoInfo.paging.first.equals(previousTitle))
                j = 0;
            listener.onVideoDataLoadFinished(list, j);
            flag = false;
            // The flag passed to saveGategoryListAsync follows j, so a request reported as 0 saves
            // with true.
            if(j == 0)
            {
            	flag = true;
            }
            
            try{
            	JsonStore.getInstance().saveItemAsync(videoInfo, videoInfo.id, true);
                JsonStore.getInstance().saveGategoryListAsync(jsonarray.getJSONArray(2).toString(), videoInfo.id, flag);
            }catch(JSONException jsonexcpetion)
            {
            	jsonexcpetion.printStackTrace();
            }
        } else
        {
            listener.Error(JsonParser.getMessage(jsonarray), i);
        }
    }
}
