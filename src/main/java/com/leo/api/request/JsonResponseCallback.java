/*
 * Callback that receives a response status code and the response body as a JSON array.
 */
package com.leo.api.request;

import org.json.JSONArray;

public interface JsonResponseCallback
{

    public abstract void onResponse(int status, JSONArray json);
}
