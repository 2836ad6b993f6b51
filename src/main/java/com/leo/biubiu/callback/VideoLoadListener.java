/*
 * Declares three load-finished callbacks, each given a raw ArrayList: video data with a type code,
 * comments, and categories.
 */
package com.leo.biubiu.callback;

import java.util.ArrayList;

/**
 *
 * @Description: 视频加载监听基类
 *
 */
public interface VideoLoadListener {

    public abstract void onVideoDataLoadFinished(ArrayList data, int type);
    public abstract void onVideoCommentLoadFinished(ArrayList data);
    public abstract void onCategoryDataLoadFinished(ArrayList data);

}
