/*
 * Turns queued messages on the collector's looper thread into tracker calls. Message 0 tracks the
 * event string, 1 ends it, and 2 hands it to the collector's single-thread executor as an
 * EventUploadTask.
 */
package com.leo.analytics.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.leo.analytics.LeoTracker;

final class CollectorHandler extends Handler {

    private EventCollector collector;

    CollectorHandler(EventCollector collector, Looper looper) {
        super(looper);
        this.collector = collector;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a String; every message EventCollector posts carries the event text.
        String event = (String) msg.obj;
        switch (msg.what) {
            case 0:
                collector.sdk.trackActivity(event);
                break;
            case 1:
                collector.sdk.endActivity(event);
                break;
            case 2:
                LeoTracker.printDebugMessage("EventCollector", "UPLOAD NOW!!!!");
                collector.executor.execute(new EventUploadTask(collector, event));
                break;
            default:
                break;
        }
    }
}
