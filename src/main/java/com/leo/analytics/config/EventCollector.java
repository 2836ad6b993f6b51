/*
 * Owns a background looper thread and a single-thread executor and routes each event string to one
 * of them. dispatchEvent runs on the caller's thread and only posts messages. CollectorHandler
 * then calls the tracker or queues an EventUploadTask on the executor, so uploads run one at a
 * time. The constructor must start the thread before building the handler, and it queues a
 * device-info check as the executor's first task.
 */
package com.leo.analytics.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.leo.analytics.LeoTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件收集器, 按策略分发日志事件
 */
public final class EventCollector extends HandlerThread {

    LeoTracker sdk;
    ExecutorService executor;
    Handler handler;
    private static EventCollector instance;

    public static EventCollector getInstance(LeoTracker sdk) {
        if (instance == null) {
            instance = new EventCollector(sdk);
        }
        return instance;
    }

    // Constructor
    private EventCollector(LeoTracker sdk) {
        super("EventCollector");
        long t_start = System.currentTimeMillis();
        this.sdk = sdk;
        executor = Executors.newSingleThreadExecutor();
        start(); // 启动线程, 之后才能取得其 Looper
        handler = new CollectorHandler(this, getLooper());
        // The device-info check runs on the single-thread executor, so it is serialized with every
        // later EventUploadTask.
        executor.execute(new UploadCheckTask(this));
        LeoTracker.printVerboseMessage("INIT_TIME", "EventCollector ms cost = " + (System.currentTimeMillis() - t_start));
    }

    /**
     * The domain passed on is null, so a type 2 event takes the immediate-upload path only if
     * containsDomain accepts null; otherwise it goes through the sample weight.
     */
    public final void addEvent(int eventType, String eventStr, int sendType) {
        dispatchEvent(null, eventType, eventStr);
    }

    /*-------------------------- Public Methods -------------------------*/
    public final void dispatchEvent(String domain, int eventType, String event) {
        // Null or empty events, such as a failed JSON build, are dropped silently.
        if (handler == null || event == null || event.length() == 0) return;
        if (eventType == 2 && sdk.getConfiguration().containsDomain(domain)) {
            handler.obtainMessage(2, event).sendToTarget(); // UPLOAD NOW!!!
        } else {
            int strategy = sdk.getConfiguration().getSampleWeight(eventType); // 获取采样权重
            LeoTracker.printDebugMessage("EventCollector", "just add a event , and the strategy is :" + strategy);
            // Strategy 0 posts message 1 (endActivity), 1 posts message 0 (trackActivity), and 2
            // uploads at once. Any other value discards the event.
            switch (strategy) {
                case 0:
                    handler.obtainMessage(1, event).sendToTarget();
                    break;
                case 1:
                    handler.obtainMessage(0, event).sendToTarget();
                    break;
                case 2: // UPLOAD NOW!!!
                    handler.obtainMessage(2, event).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }
}
