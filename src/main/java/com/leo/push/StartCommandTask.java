/*
 * Runnable that runs the service's start-command handling and logs, rather than rethrows, any
 * Exception it raises; Errors still propagate.
 */
package com.leo.push;

import com.leo.push.util.PushLog;

final class StartCommandTask implements Runnable {

    final PushService service;

    StartCommandTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            service.handleStartCommand();
        } catch (Exception e) {
            PushLog.error("LeoPushService", "Exception in onStartCommand");
        }
    }
}
