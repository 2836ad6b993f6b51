// Stand-in for TalkingData's TCAgent (not served by any registry): no analytics server; logs what it is given, at INFO when LOG_ON, else at VERBOSE.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    /**
     * TalkingData's SDK stops logging when false; here false only lowers the level.
     */
    public static boolean LOG_ON = true;

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("onEvent id=" + eventId + " label=" + label);
    }

    private static void log(String message) {
        Log.println(LOG_ON ? Log.INFO : Log.VERBOSE, "TCAgent", message);
    }
}
