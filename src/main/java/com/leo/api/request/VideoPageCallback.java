package com.leo.api.request;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.NamedStrings;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles one page of a list whose items may be absent. pageIndex is echoed back to the listener.
 */
final class VideoPageCallback
    implements ArrayCallback
{

    final ApiClient owner;
    final NamedStrings videoList;
    final VideoErrorListener listener;
    final int pageIndex;

    VideoPageCallback(ApiClient apiclient, NamedStrings namedstrings, VideoErrorListener videoerrorlistener, int i)
    {
        owner = apiclient;
        videoList = namedstrings;
        listener = videoerrorlistener;
        pageIndex = i;
    }

    public final void onArrayResult(int i, JSONArray jsonarray)
    {
        if(i == 0)
        {
        	ArrayList arraylist = null;
        	try{
        	BuiBuiAplication.getInstance();
            // This parse runs before the paging ids are read. If it throws, videoList keeps all
            // its old ids.
            arraylist = JsonParser.parseOptionalItems(jsonarray);
            if(!jsonarray.getString(0).equals("null") && !jsonarray.getString(1).equals("null"))
            {
            	videoList.first = jsonarray.getString(0);
            	videoList.second = jsonarray.getString(1);
            }
            // third (the last id) moves only for a non-empty page, so an empty page keeps the previous cursor.
            if(arraylist !=null && arraylist.size()>0)
            {
            	videoList.third = ((VideoInfo)arraylist.get(arraylist.size() - 1)).id;
            }
        	}catch(Exception e)
            {
            	e.printStackTrace();
            }
        	listener.onVideoDataLoadFinished(arraylist, pageIndex);
        } else
        {
            String s = JsonParser.getMessage(jsonarray);
            listener.Error(s, i);
        }
    }
}
