/*
 * Handles a main-list page response given as a three-element JSON array: a session id, a
 * previous-page id and the item array. On success it updates the shared paging record, saves that
 * record and the items asynchronously, and passes the list with a page type to the listener. On
 * failure only onError is called, with the message from the JSON, and nothing is saved.
 */
package com.leo.api.request;

import android.text.TextUtils;

import com.leo.account.ArrayCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.NamedStrings;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.net.JsonParser;
import com.leo.biubiu.util.JsonStore;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles one page of the main list and records its paging ids in paging.
 */
final class MainListPageCallback
    implements ArrayCallback
{

    final ApiClient owner;
    final int requestType;
    /**
     * Shared paging record, changed in place so later requests see the new ids.
     */
    final NamedStrings paging;
    /**
     * The session id before this request, compared with the new one to tell whether a type 1 page
     * is new.
     */
    final String previousSession;
    final VideoErrorListener listener;

    MainListPageCallback(ApiClient client, int requestType, NamedStrings paging, String previousSession, VideoErrorListener listener)
    {
        owner = client;
        this.requestType = requestType;
        this.paging = paging;
        this.previousSession = previousSession;
        this.listener = listener;
    }

    public final void onArrayResult(int status, JSONArray json)
    {
        ArrayList list;
        int pageType;
        // Starts as requestType and changes only in the type 1 new-page branch.
        pageType = requestType;
        if(status == 0)
        {
            // Stays null when parsing throws before parseItems returns, so the listener can
            // receive null.
            list = null;
            try{
            	// Both ids must be non-"null" strings, or the previous ids are kept.
            	if(!json.getString(0).equals("null") && !json.getString(1).equals("null"))
            	{
            		paging.reqSession = json.getString(0);
            		paging.prePage = json.getString(1);
            	}
            	list = JsonParser.parseItems(json.getJSONArray(2));
            	// Every step from here on sits in one try block. If the list is empty or any call
            	// throws, the remaining saves are skipped. The listener is still called, with pageType
            	// equal to requestType.
            	paging.preVideo = ((VideoInfo)list.get(list.size() - 1)).id;
            	JsonStore.getInstance().saveMainListRequestAsync(paging, true);
            	// Types 0 and 1 save with true only when the page is new, in which case type 1 is
            	// reported as 0. Everything else saves with false.
            	if(requestType == 0)
            	{
            		JsonStore.getInstance().saveMainListAsync(json.getJSONArray(2).toString(), true);
            		
            	}else
            	if(requestType == 1 && !TextUtils.isEmpty(paging.reqSession) && !paging.reqSession.equals("null") && !paging.reqSession.equals(previousSession))
            	{
            	 // For example, with previousSession s1 and a new reqSession s2, the items are
            	 // saved with true and the page is reported as type 0.
            	 JsonStore.getInstance().saveMainListAsync(json.getJSONArray(2).toString(), true);
            	 	pageType = 0;
            	}
                else
                	JsonStore.getInstance().saveMainListAsync(json.getJSONArray(2).toString(), false);
            }catch(Exception exception)
            {
            	exception.printStackTrace();
            }
        } else
        {
        
                    String message = JsonParser.getMessage(json);
                    listener.onError(message, status);

            // Returning here keeps onVideoDataLoadFinished from running after an error.
            return;
        }
         listener.onVideoDataLoadFinished(list, pageType);
    }
}
