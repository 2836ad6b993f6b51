/*
 * Handles the server's answer to an immediate single-event upload. On failure the status and
 * response are logged, then the event text goes back to the owning collector's handler as message
 * 0. On success the event is only logged.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.callback.ResponseCallback;

final class EventUploadCallback extends ResponseCallback {

    /**
     * The event text exactly as sent, kept so a failure can hand it back unchanged.
     */
    private final String cachedEvent;
    /**
     * Gives the callback a path to the collector, whose handler receives failed events.
     */
    private EventUploadTask task;

    EventUploadCallback(EventUploadTask task, String event) {
        this.task = task;
        this.cachedEvent = event;
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        LeoTracker.printDebugMessage("EventCollector", "code=" + statusCode + "; response = " + responseString);
        LeoTracker.printDebugMessage("EventCollector", "upload failed, cached: " + cachedEvent);
        // A failed event is re-posted as what=0, so the handler passes it to trackActivity; this
        // path does not retry the immediate upload.
        task.collector.handler.obtainMessage(0, cachedEvent).sendToTarget();
    }

    @Override
    public final void onSuccess(String response) {
        // Success is only logged; nothing else is cleared or updated.
        LeoTracker.printDebugMessage("EventCollector", "send done: " + cachedEvent);
    }

}
