package com.leo.api.request;

import com.leo.account.ArrayCallback;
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
    final NamedStrings paging;
    final VideoErrorListener listener;
    final int pageIndex;

    VideoPageCallback(ApiClient client, NamedStrings paging, VideoErrorListener listener, int pageIndex)
    {
        owner = client;
        this.paging = paging;
        this.listener = listener;
        this.pageIndex = pageIndex;
    }

    public final void onArrayResult(int status, JSONArray json)
    {
        if(status == 0)
        {
        	ArrayList list = null;
        	try{
            // This parse runs before the paging ids are read. If it throws, paging keeps all
            // its old ids.
            list = JsonParser.parseOptionalItems(json);
            if(!json.getString(0).equals("null") && !json.getString(1).equals("null"))
            {
            	paging.reqSession = json.getString(0);
            	paging.prePage = json.getString(1);
            }
            // third (the last id) moves only for a non-empty page, so an empty page keeps the previous cursor.
            if(list !=null && list.size()>0)
            {
            	paging.preVideo = ((VideoInfo)list.get(list.size() - 1)).id;
            }
        	}catch(Exception e)
            {
            	e.printStackTrace();
            }
        	listener.onVideoDataLoadFinished(list, pageIndex);
        } else
        {
            String message = JsonParser.getMessage(json);
            listener.onError(message, status);
        }
    }
}
