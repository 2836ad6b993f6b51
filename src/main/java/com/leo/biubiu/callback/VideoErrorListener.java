/*
 * Adds onError, which receives a message and status code, to the video load callbacks.
 */
package com.leo.biubiu.callback;

/**
 *
 * @Description: 视频加载监听
 *
 */
public interface VideoErrorListener extends VideoLoadListener {

    public void onError(String msg, int statusCode);
}
