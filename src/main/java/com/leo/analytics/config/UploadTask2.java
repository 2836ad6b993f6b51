package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.net.UploadRequest2;

/**
 * 用于立刻上传日志
 */
final class UploadTask2 implements Runnable {

    /**
     * 待上传的日志
     */
    private final String mEvent;
    /**
     * 所属的收集器
     */
    EventCollector collector;


    UploadTask2(EventCollector collector, String event) {
        this.collector = collector;
        this.mEvent = event;
    }

    @Override
    public final void run() {
        // Runs on the collector's single-thread executor, so immediate uploads go out one at a
        // time.
        LeoTracker.printDebugMessage("EventCollector", "Thread name = " + Thread.currentThread().getName());
        String logUrl = collector.sdk.getDomainProvider().getLogUploadUrl();
        String content = mEvent;
        UploadRequest2 request2 = new UploadRequest2(logUrl, content);
        // The callback keeps the event text so a failed upload can hand it back to the collector.
        ResponseCallback callback = new UploadTask2Callback(this, this.mEvent);
        LeoTracker.postRequest(request2, callback, null);
    }

}
