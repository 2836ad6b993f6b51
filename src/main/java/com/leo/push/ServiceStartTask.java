package com.leo.push;

import com.leo.push.util.DebugConfig;
import com.leo.push.util.PushExceptionHandler;
import com.leo.push.util.PushLog;

final class ServiceStartTask implements Runnable {

    final PushService service;

    ServiceStartTask(PushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        PushExceptionHandler exceptionHandler = PushExceptionHandler.getInstance(service);
        PushLog.warn("LeoPushService", "exception handler = " + exceptionHandler);
        // Only the current thread gets this handler; other threads keep their own.
        Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);

        String debugUrl = DebugConfig.getDebugServerUrl();
        if ((debugUrl != null) && debugUrl.startsWith("tcp://")) {
            PushLog.info("LeoPushService", "debug mode with host = " + debugUrl);
            service.serverUrl = debugUrl;

            service.connect();
        } else {
            // fetch server URL first
            PushService.fetchServerUrl(service, PushService.fetchMode);
        }
    }

}
