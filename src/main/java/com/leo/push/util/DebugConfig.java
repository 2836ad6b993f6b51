/*
 * Reads the push service's broker and dispatch addresses from system properties, and runs URL
 * reachability checks off the calling thread. Each getter reads its property on every call, so a
 * value set later in the run takes effect at the next call.
 */
package com.leo.push.util;

/**
 * Points the push service at a broker of one's own instead of the one it would fetch: the system
 * property "leo.push.server", by default the broker on this machine. A value not starting with
 * "tcp://" turns it off.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static String getDebugServerUrl() {
        // When the property is unset, the local broker on port 1883 is returned, so this getter
        // never gives null.
        return System.getProperty("leo.push.server", "tcp://127.0.0.1:1883");
    }

    /** The dispatch server that names the broker, the system property "leo.push.dispatch". */
    public static String getDispatchUrl() {
        return System.getProperty("leo.push.dispatch");
    }

    /** Checks url on a new thread; the callback hears on that thread. */
    public static void checkUrl(String url, UrlCheckCallback callback) {
        // checkUrl returns before the check ends, and the callback runs on the "URLChecker" thread
        // rather than the caller's.
        new Thread(new UrlReachabilityChecker(url, callback), "URLChecker").start();
    }
}
