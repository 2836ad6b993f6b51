// Stand-in for Baidu Mobile Statistics' StatService (not served by any registry): no analytics server; logs what it is given.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent id=" + eventId + " label=" + label);
    }
}
