/*
 * Hands a string value and a JSONArray to the implementer's checkSuccess.
 */
package com.leo.biubiu.callback;

import org.json.JSONArray;

/**
 * @Description: 请求是否成功返回
 *
 */
public interface SuccessCallback {

    public void checkSuccess(final String value, final JSONArray obj);
}
