/*
 * Receives an asynchronous outcome: onResult with an object, or onFailed with a message and status
 * code.
 */
package com.leo.biubiu.callback;

/**
 *
 * @Description: 结果回调
 *
 */
public interface ResultCallback {

    //成功返回
    public void onResult(Object object);
    public void onFailed(final String msg, final int statusCode);
}
