/*
 * An Android service that keeps one Paho MQTT client connected and turns each incoming message
 * into a notification. Start and destroy commands are queued on a single-thread executor, so they
 * run in the order they arrive; the first start launches a separate thread. connect and destroy
 * are synchronized on the service, so the client is never replaced while it is being closed. After
 * each connect, automatic reconnects included, connectComplete subscribes again, and
 * messageArrived parses the payload and calls showNotification on the client's callback thread.
 */
package com.leo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.leo.push.util.DebugConfig;
import com.leo.push.util.PushLog;
import com.leo.push.util.UrlCheckCallback;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.logging.AndroidLogger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps an MQTT connection to the push broker and shows each message as a notification. It
 * subscribes to the app's package name (messages to everyone) and to "<package>/<channel>".
 * A message is a JSON object {"msg": text, "img": image URL, "video": video id} or plain text;
 * tapping its notification opens the video when it names one, else the app.
 */
public class PushService extends Service implements MqttCallbackExtended {

    private static final String TAG = "LeoPushService";

    /** fetchServerUrl asks the dispatch server (DebugConfig.getDispatchUrl) for the broker. */
    static final int FETCH_DISPATCH = 0;

    /**
     * Only FETCH_DISPATCH makes fetchServerUrl contact the dispatch server; any other mode reports
     * failure at once.
     */
    static int fetchMode = FETCH_DISPATCH;

    /**
     * True from the first start command until destroy; connect does nothing while it is false, so
     * a connect that runs after destroy does nothing.
     */
    volatile boolean running;

    /**
     * The broker URL that connect uses; when it differs from the current client's URI, connect
     * builds a new client.
     */
    volatile String serverUrl = "tcp://203.0.113.10:1883";

    private ExecutorService executor;

    /**
     * Guarded by this object's monitor in connect and destroy; null before the first connect and
     * after destroy.
     */
    private MqttClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // Routes Paho's internal logging to the Android log.
        LoggerFactory.setLogger(AndroidLogger.class.getName());
        // One thread runs the start and destroy tasks in order, so a destroy queued after a start
        // runs after it.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(new StartCommandTask(this));
        // Sticky: if the system kills the process, it recreates the service and calls
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.execute(new DestroyTask(this));
        // shutdown still runs the tasks already queued, including the destroy just submitted.
        executor.shutdown();
        super.onDestroy();
    }

    /** The first start command starts the connection; later ones reconnect a lost one. */
    final void handleStartCommand() {
        if (!running) {
            running = true;
            // The startup work runs on its own thread rather than the executor, so the executor
            // stays free for later commands while it runs.
            new Thread(new ServiceStartTask(this), TAG).start();
        } else if (client != null && !client.isConnected()) {
            // Reconnects only a client that exists and is down; when the client is connected or
            // absent, a repeated start does nothing.
            connect();
        }
    }

    /** Asks for the broker URL as mode says; the callback connects either way. */
    static void fetchServerUrl(final PushService service, int mode) {
        final ServerUrlFetchCallback callback = new ServerUrlListener(service);
        final String dispatchUrl = DebugConfig.getDispatchUrl();
        // Any mode other than FETCH_DISPATCH, or an empty dispatch URL, reports failure without
        // any network call.
        if (mode != FETCH_DISPATCH || TextUtils.isEmpty(dispatchUrl)) {
            callback.onFetchFailed();
            return;
        }
        DebugConfig.checkUrl(dispatchUrl, new UrlCheckCallback() {
            @Override
            public void onReachable() {
                // the dispatch server's reply body is the broker URL
                String url = null;
                try {
                    // Only the first line of the response is read; an empty body (null line) or
                    // any exception counts as failure. The connect timeout is 3 s.
                    HttpURLConnection conn = (HttpURLConnection) new URL(dispatchUrl).openConnection();
                    conn.setConnectTimeout(3000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    url = reader.readLine();
                    reader.close();
                    conn.disconnect();
                } catch (Exception e) {
                    PushLog.warn(TAG, "fetch server URL failed: " + e);
                }
                if (url == null) {
                    callback.onFetchFailed();
                } else {
                    // Surrounding whitespace is trimmed, e.g. a trailing space after the URL.
                    callback.onFetchSuccess(url.trim());
                }
            }

            @Override
            public void onUnreachable() {
                callback.onFetchFailed();
            }
        });
    }

    /** Connects to serverUrl; the subscriptions follow in connectComplete. */
    final synchronized void connect() {
        // Does nothing after destroy, which cleared running.
        if (!running) {
            return;
        }
        try {
            // Builds a new client on first use or when serverUrl has changed, closing the old one;
            // otherwise the existing client is reused.
            if (client == null || !serverUrl.equals(client.getServerURI())) {
                if (client != null) {
                    client.close();
                }
                // A new random client id each time, and in-memory persistence, so no session state
                // is kept on disk.
                client = new MqttClient(serverUrl, MqttClient.generateClientId(), new MemoryPersistence());
                client.setCallback(this);
            }
            if (!client.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                // A clean session drops subscriptions on every connect, which is why
                // connectComplete subscribes each time. Automatic reconnect lets Paho restore a
                // lost link; keep-alive is 60 s and the connection timeout is 10 s.
                options.setCleanSession(true);
                options.setAutomaticReconnect(true);
                options.setKeepAliveInterval(60);
                options.setConnectionTimeout(10);
                PushLog.info(TAG, "connecting to " + serverUrl);
                // MqttClient.connect blocks until it is connected or fails, up to the 10 s
                // timeout; a failure is only logged.
                client.connect(options);
            }
        } catch (MqttException e) {
            PushLog.error(TAG, "connect to " + serverUrl + " failed: " + e);
        }
    }

    /** Disconnects for good. (It overrides Context's hidden destroy(), which is empty.) */
    public final synchronized void destroy() {
        // Cleared first, so a connect that runs afterwards returns at once.
        running = false;
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                PushLog.error(TAG, "disconnect failed: " + e);
            }
            // With the client null and running false, a later connect returns before building a
            // new one.
            client = null;
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Example: with package p and channel news the topics are p and p/news; with no channel
        // there is only p.
        String[] topics = TextUtils.isEmpty(PushConfig.channel) ? new String[] {getPackageName()}
                : new String[] {getPackageName(), getPackageName() + "/" + PushConfig.channel};
        try {
            // new int[] is all zeros, so every topic is subscribed at QoS 0.
            client.subscribe(topics, new int[topics.length]);
            PushLog.info(TAG, "connected to " + serverURI + ", subscribed");
        } catch (MqttException e) {
            PushLog.error(TAG, "subscribe failed: " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only logs; the automatic reconnect set in connect restores the link and calls
        // connectComplete again.
        PushLog.warn(TAG, "connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String payload = new String(message.getPayload());
        PushLog.info(TAG, "message on " + topic + ": " + payload);
        String text = payload;
        String image = null;
        String video = null;
        try {
            JSONObject json = new JSONObject(payload);
            // A JSON payload without msg gives empty text, and img and video stay null when
            // absent. A payload that is not JSON is shown whole as the text.
            text = json.optString("msg");
            image = json.optString("img", null);
            video = json.optString("video", null);
        } catch (JSONException e) {
            // plain text
        }
        showNotification(text, image, video);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void showNotification(String text, String imageUrl, String videoId) {
        Intent intent;
        // A video id targets the app's own activity for the action "<package>.videodetail", with
        // the id as the extra videoid; otherwise it uses the app's launch intent, or an empty
        // intent if there is none.
        if (!TextUtils.isEmpty(videoId)) {
            intent = new Intent(getPackageName() + ".videodetail");
            intent.setPackage(getPackageName());
            intent.putExtra("videoid", videoId);
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The low 16 bits of the clock, 0 to 65535, serve as both the notification id and the
        // PendingIntent request code, so messages a moment apart get separate notifications and
        // separate pending intents; the same value comes round again every 65,536 ms.
        int id = (int) (System.currentTimeMillis() & 0xffff);
        // UPDATE_CURRENT makes a matching pending intent take this intent's extras; IMMUTABLE
        // stops the receiver from changing it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(PushConfig.icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text).setTicker(text).setAutoCancel(true)
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis());
        // A custom layout is used only when startPush gave a non-zero layout id; otherwise the
        // builder's standard content shows the text.
        if (PushConfig.layoutId != 0) {
            RemoteViews views = new RemoteViews(getPackageName(), PushConfig.layoutId);
            views.setTextViewText(PushConfig.textViewId, text);
            // The image is downloaded on this thread before the notification is posted; with no
            // URL or a failed load, the small icon is shown instead.
            Bitmap image = TextUtils.isEmpty(imageUrl) ? null : loadImage(imageUrl);
            if (image != null) {
                views.setImageViewBitmap(PushConfig.imageViewId, image);
            } else {
                views.setImageViewResource(PushConfig.imageViewId, PushConfig.icon);
            }
            builder.setContent(views);
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.getNotification());
    }

    /**
     * Returns null on any error, or when the data is not a decodable image; the stream is closed
     * either way.
     */
    private static Bitmap loadImage(String imageUrl) {
        try {
            InputStream in = new URL(imageUrl).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            PushLog.warn(TAG, "image " + imageUrl + " not loaded: " + e);
            return null;
        }
    }
}
