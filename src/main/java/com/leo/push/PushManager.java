/*
 * A process-wide singleton that writes push settings into PushConfig's static fields and then
 * starts PushService, which reads those fields directly. setDebugLevel and setIcon change single
 * fields; startPush sets the channel and layout ids and then sends the start command.
 */
package com.leo.push;

import android.content.Context;
import android.content.Intent;

/**
 * The app's entry to push: settings first, then startPush starts PushService.
 */
public final class PushManager {

    private static PushManager instance;

    private final Context context;

    private PushManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to whichever Activity
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later contexts are ignored.
            instance = new PushManager(context);
        }
        return instance;
    }

    /** An android.util.Log level: the push service logs at this level and above. */
    public void setDebugLevel(int level) {
        PushConfig.logLevel = level;
    }

    /** The small icon of push notifications. */
    public void setIcon(int icon) {
        PushConfig.icon = icon;
    }

    /**
     * Starts the push service for channel. A message is shown in a notification of layoutId, its
     * text in textViewId and its image (the icon unless the message names one) in imageViewId.
     */
    public void startPush(String channel, int layoutId, int imageViewId, int textViewId) {
        PushConfig.channel = channel;
        PushConfig.layoutId = layoutId;
        PushConfig.imageViewId = imageViewId;
        PushConfig.textViewId = textViewId;
        // The fields are written before startService, so the service finds them set. Calling again
        // updates them and sends another start command to the running service.
        context.startService(new Intent(context, PushService.class));
    }
}
