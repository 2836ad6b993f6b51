package com.leo.push;

import com.leo.push.util.PushLog;

final class ServerUrlListener implements ServerUrlFetchCallback {

    final PushService service;

    ServerUrlListener(PushService service) {
        this.service = service;
    }

    @Override
    public final void onFetchFailed() {
        PushLog.info("LeoPushService", "onFetchFailed, use default URL");

        // On failure serverUrl is left unchanged, so connect uses whatever value the service
        // already holds.
        service.connect();
    }

    @Override
    public final void onFetchSuccess(String url) {
        if (url != null && url.startsWith("tcp://")) {
            PushLog.info("LeoPushService", "onFetchSuccess, url=" + url);
            service.serverUrl = url;
        } else {
            PushLog.info("LeoPushService", "onFetchSuccess with unavailable URL: " + url);
            service.serverUrl = "tcp://203.0.113.10:1883";
        }

        service.connect();
    }
}
