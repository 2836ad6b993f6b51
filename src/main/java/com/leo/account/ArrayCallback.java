package com.leo.account;

import org.json.JSONArray;

/**
 * Callback for requests answered with a JSON array.
 * 
 */
public interface ArrayCallback {

    /**
     * @param data 返回的数据
     */
    void onArrayResult(int resultCode, JSONArray data);

}
