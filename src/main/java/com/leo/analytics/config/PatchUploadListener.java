package com.leo.analytics.config;

/**
 * 日志合并上传监听, 当触发上传时间或是触发其他系统事件(即切换到WIFI模式) 后, 将所有缓存数据上传
 */
public interface PatchUploadListener {
    /**
     * 切换为 WIFI 时调用
     * 将已经缓存在本地的日志一次性上传
     */
    void onWifiConnected();

    /**
     * 定时合并时调用
     * 将满足合并周期的日志上传至服务器
     */
    void onUploadAction();
}
