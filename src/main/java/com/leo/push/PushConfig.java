/*
 * Static settings shared through the package: PushManager writes them and PushService reads them
 * when it connects and builds notifications. All but logLevel can be set only from this package.
 */
package com.leo.push;

import android.util.Log;

/**
 * Settings PushManager gives the push service: the log level (an android.util.Log level; lower
 * logs more) and the notification's icon and layout.
 */
public final class PushConfig {

    public static int logLevel = Log.WARN;

    static int icon;

    static String channel;

    /** The notification layout, its ImageView and its TextView. */
    static int layoutId;

    static int imageViewId;

    static int textViewId;

    private PushConfig() {
    }
}
