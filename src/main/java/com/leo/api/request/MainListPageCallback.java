package com.leo.api.request;

import android.text.TextUtils;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.NamedStrings;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles one page of the main list and records its paging ids in videoList.
 */
final class MainListPageCallback
    implements ArrayCallback
{

    final ApiClient owner;
    final int requestType;
    final NamedStrings videoList;
    final String previousTitle;
    final VideoErrorListener listener;

    MainListPageCallback(ApiClient apiclient, int i, NamedStrings namedstrings, String s, VideoErrorListener videoerrorlistener)
    {
        owner = apiclient;
        requestType = i;
        videoList = namedstrings;
        previousTitle = s;
        listener = videoerrorlistener;
    }

    public final void onArrayResult(int i, JSONArray jsonarray)
    {
        ArrayList list;
        int j;
        j = requestType;
        if(i == 0)
        {
            list = null;
            try{
            	// Both ids must be non-"null" strings, or the previous ids are kept.
            	if(!jsonarray.getString(0).equals("null") && !jsonarray.getString(1).equals("null"))
            	{
            		videoList.first = jsonarray.getString(0);
            		videoList.second = jsonarray.getString(1);
            	}
            	BuiBuiAplication.getInstance();
            	list = JsonParser.parseItems(jsonarray.getJSONArray(2));
            	// Every step from here on sits in one try block. If the list is empty or any call
            	// throws, the remaining saves are skipped. The listener is still called, with j
            	// equal to requestType.
            	videoList.third = ((VideoInfo)list.get(list.size() - 1)).id;
            	JsonStore.getInstance().saveMainListRequestAsync(videoList, true);
            	// Types 0 and 1 save with true only when the page is new, in which case type 1 is
            	// reported as 0. Everything else saves with false.
            	if(requestType == 0)
            	{
            		JsonStore.getInstance().saveMainListAsync(jsonarray.getJSONArray(2).toString(), true);
            		
            	}else
            	if(requestType == 1 && !TextUtils.isEmpty(videoList.first) && !videoList.first.equals("null") && !videoList.first.equals(previousTitle))
            	{
            	 JsonStore.getInstance().saveMainListAsync(jsonarray.getJSONArray(2).toString(), true);
            	 	j = 0;
            	}
                else
                	JsonStore.getInstance().saveMainListAsync(jsonarray.getJSONArray(2).toString(), false);
            }catch(Exception exception)
            {
            	exception.printStackTrace();
            }
        } else
        {
        
                    String s = JsonParser.getMessage(jsonarray);
                    listener.Error(s, i);

            return;
        }
         listener.onVideoDataLoadFinished(list, j);
    }
}
