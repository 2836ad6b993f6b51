package com.leo.biubiu.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.u;
import com.android.volley.v;

public final class RequestManager {
	private static RequestManager instance;
	private Context appContext;
	private RequestQueue requestQueue;
	private RequestManager(Context context)
	{
	   // The singleton keeps the application context so it never holds on to an Activity.
	   appContext=context.getApplicationContext();
	   requestQueue=Volley.newRequestQueue(appContext, null); 
       requestQueue.a();
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored.
	 */
	public static synchronized RequestManager getInstance(Context context)
	{
	   if(instance==null)
		 instance=new RequestManager(context);
	   return instance;	
	}
	
	public final void addRequest(String url,v ok,u error,String tag)
	{
	  com.android.volley.toolbox.v request=new com.android.volley.toolbox.v(url,ok,error,tag);
	  
	  // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 20 s.
	  request.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0F));//超时和重试设置.
	  request.a(false);
	  requestQueue.a(request);
	}
}
