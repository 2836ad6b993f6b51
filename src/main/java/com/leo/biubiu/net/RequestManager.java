/*
 * Keeps one process-wide Volley request queue and sends JSON POST requests through it, with
 * caching off and a fixed timeout and retry policy.
 */
package com.leo.biubiu.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

public final class RequestManager {
	private static RequestManager instance;
	private Context appContext;
	private RequestQueue requestQueue;
	private RequestManager(Context context)
	{
	   // Only the application context is kept, so the singleton does not hold on to the Context
	   // passed in by a caller.
	   appContext=context.getApplicationContext();
	   requestQueue=Volley.newRequestQueue(appContext, null); 
       requestQueue.start();
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the context argument is
	 * used only on the first call.
	 */
	public static synchronized RequestManager getInstance(Context context)
	{
	   if(instance==null)
		 instance=new RequestManager(context);
	   return instance;	
	}
	
	/**
	 * POSTs the JSON text in body to url; the JSONArray reply goes to ok, failures to error.
	 */
	public final void addRequest(String url,Response.Listener ok,Response.ErrorListener error,String body)
	{
	  JsonArrayRequest request=new JsonArrayRequest(Request.Method.POST,url,body,ok,error);
	  
	  // Sets a 20000 ms first timeout with one retry and a multiplier of 1.0. Volley grows the
	  // timeout by itself times the multiplier, so the retry waits up to 40000 ms.
	  request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0F));//超时和重试设置.
	  request.setShouldCache(false);
	  requestQueue.add(request);
	}
}
