/*
 * Runnable that tears down the push service only while its running flag is set, and logs any
 * Exception from destroy instead of rethrowing it.
 */
package com.leo.push;

import com.leo.push.util.PushLog;

final class DestroyTask implements Runnable {

    final PushService service;

    DestroyTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.running) {
            try {
                service.destroy();
            } catch (Exception e) {
                PushLog.error("LeoPushService", "Exception in onDestroy()");
            }
        }
    }
}
