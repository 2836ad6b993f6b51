/*
 * Sends one event straight away. The task reads the log upload URL from the collector's SDK
 * configuration and wraps the event in a compressed upload request. It posts the request with an
 * EventUploadCallback, which returns the event to the collector if the upload fails.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.net.EventUploadRequest;

/**
 * 用于立刻上传日志
 */
final class EventUploadTask implements Runnable {

    /**
     * 待上传的日志
     */
    private final String mEvent;
    /**
     * 所属的收集器
     */
    EventCollector collector;


    EventUploadTask(EventCollector collector, String event) {
        this.collector = collector;
        this.mEvent = event;
    }

    @Override
    public final void run() {
        // Runs on the collector's single-thread executor, so immediate uploads go out one at a
        // time.
        LeoTracker.printDebugMessage("EventCollector", "Thread name = " + Thread.currentThread().getName());
        // The URL is read on every run, so a configuration change applies to the next upload.
        String logUrl = collector.sdk.getConfiguration().getLogUploadUrl();
        EventUploadRequest request = new EventUploadRequest(logUrl, mEvent);
        // The callback keeps the event text so a failed upload can hand it back to the collector.
        ResponseCallback callback = new EventUploadCallback(this, this.mEvent);
        LeoTracker.postRequest(request, callback, null);
    }

}
