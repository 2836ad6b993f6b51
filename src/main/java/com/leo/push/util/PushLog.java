/*
 * Filters Android log calls against one shared threshold, PushConfig.logLevel, which is read on
 * every call so a change applies at once.
 */
package com.leo.push.util;

import android.util.Log;

import com.leo.push.PushConfig;

/**
 * The push service's log; a message goes out when its level is at least PushConfig.logLevel.
 */
public final class PushLog {

    private PushLog() {
    }

    public static void info(String tag, String message) {
        // Android's levels rise with severity (INFO 4, WARN 5, ERROR 6), so with logLevel at WARN,
        // info is dropped while warn and error pass.
        if (PushConfig.logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (PushConfig.logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (PushConfig.logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }
}
