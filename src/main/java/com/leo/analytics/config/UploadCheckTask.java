/*
 * Sends a device-info event when the last upload day stored in preferences is before today, then
 * stores today as the new upload day.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

final class UploadCheckTask implements Runnable {

    private EventCollector collector;

    UploadCheckTask(EventCollector collector) {
        this.collector = collector;
    }

    public final void run() {
        int lastUpLoad = collector.sdk.getPreferences().getLastUploadDay();
        LeoTracker.printDebugMessage("EventCollector", "lastUpLoad=" + lastUpLoad);
        int today = Utils.getCurrentDay();
        LeoTracker.printDebugMessage("EventCollector", "F.getDay=" + today);
        long diffTime = today - lastUpLoad;
        // Days are compared as numbers, so any later day triggers a send; a stored day ahead of
        // today sends nothing.
        if (diffTime >= 1) {
            String deviceInfo = collector.sdk.getDeviceInfoProvider().getDeviceInfoStr();
            collector.dispatchEvent(null, 0, deviceInfo);
            // The day is saved even when getDeviceInfoStr returned empty and the event was
            // dropped.
            collector.sdk.getPreferences().setLastUploadDay(today);
            LeoTracker.printDebugMessage("EventCollector", "uploadDeviceInfo!");
        } else {
            LeoTracker.printDebugMessage("EventCollector", "less than 1 day");
        }
    }
}
