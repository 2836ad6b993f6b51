/*
 * Uncaught-exception handler that responds to a crash by stopping the push service, waiting ten
 * seconds on the crashing thread, then starting it again. One instance is kept in a static field,
 * and a synchronized flag makes any crash arriving during that window only log. The throwable
 * itself is printed and logged, not rethrown or passed to another handler.
 */
package com.leo.push.util;

import android.content.Context;
import android.content.Intent;

import com.leo.push.PushService;

/**
 * catch uncaught exceptions to restart push service
 */
public final class PushExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static PushExceptionHandler instance;

    private boolean crashing;

    private Context context;

    private PushExceptionHandler(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static PushExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PushExceptionHandler(context);
        }

        return instance;
    }

    private synchronized void setCrashing(boolean crashing) {
        this.crashing = crashing;
    }

    private synchronized boolean isCrashing() {
        return crashing;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (isCrashing()) {
            PushLog.warn("PushExceptionHandler", "[uncaughtException] processing last crash, ignore");
        } else {
            setCrashing(true);

            PushLog.warn("PushExceptionHandler", "[uncaughtException] thread = " + Thread.currentThread().getName());
            throwable.printStackTrace();
            PushLog.warn("PushExceptionHandler", "throw into black hole: " + throwable.toString());

            // stop the push service
            final Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, PushService.class);
            context.stopService(serviceIntent);

            try {
                // 10 * 1000L is 10,000 ms; the handler's thread stays blocked for that long before
                // the restart.
                Thread.sleep(10 * 1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            PushLog.info("PushExceptionHandler", "give a chance to restart push service");
            serviceIntent.setClass(context, PushService.class);
            context.startService(serviceIntent);

            setCrashing(false);
        }
    }
}
