/*
 * Runs the push paths end to end. A local mosquitto broker started by startBroker serves
 * PushService, deliver hands JPush intents straight to the receiver the manifest names, and a
 * sign-in sets the JPush alias. Each path is judged by what reaches the NotificationManager shadow
 * and by the activity that open builds from a notification's content intent, which
 * assertShowsVideo then polls for the video's title. The broker process and the leo.push.server
 * property are shared between helpers and tests, and stopBroker clears both after each test.
 * PushService's progress is read from its log lines through subscriptions.
 */
package com.leo.biubiu.jpush;

import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.push.PushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * The push jobs as the manifest joins them: a message on the MQTT broker (PushService, started by
 * the application) or a JPush broadcast (MyReceiver) becomes a notification, and opening it shows
 * the video in VideoDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The broker process started last; startBroker replaces it and stopBroker destroys it.
     */
    private Process broker;

    @After
    public void stopBroker() {
        if (broker != null) {
            broker.destroy();
        }
        // Cleared so a later test's service does not connect to a broker that is gone.
        System.clearProperty("leo.push.server");
    }

    @Test
    public void mqttMessageAfterDroppedConnectionOpensVideo() throws Exception {
        int port = startBroker(0);
        System.setProperty("leo.push.server", "tcp://127.0.0.1:" + port);
        // Built from the intent the application started the service with, then given flags 0 and
        // start id 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> subscriptions() == 1);

        // the broker goes away and comes back: the service connects and subscribes again
        broker.destroy();
        // Waiting for the process to end frees the port, so the new broker can bind the same port
        // the service keeps reconnecting to.
        broker.waitFor();
        startBroker(port);
        // subscriptions counts every "subscribed" line logged so far, so 2 means the service
        // subscribed again after the restart.
        waitFor(() -> subscriptions() == 2);
        publish(port, "com.leo.biubiu", "{\"msg\":\"Kickflip!\",\"img\":\"" + System.getProperty("biubiu.server")
                + "/files/cover/3.png\",\"video\":\"3\"}");
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertTrue(text(content).contains("Kickflip!"));
        assertEquals(480, ((BitmapDrawable) ((ImageView) content.findViewById(R.id.img_big)).getDrawable()).getBitmap().getWidth());

        // a moment later (a notification's id is the time), plain text on the app's channel is the
        // message itself and opens the app
        idle(100);
        publish(port, "com.leo.biubiu/biubiu", "Hello all");
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        service.destroy();
        // The other notification is picked by identity, so the test does not rely on the order of
        // the list.
        Notification plain = shadowOf(notifications).getAllNotifications().stream().filter(n -> n != shown).findFirst().get();
        assertTrue(text(plain.contentView.apply(app, new FrameLayout(app))).contains("Hello all"));
        // The plain message's tap intent carries the launcher category, so it opens the app rather
        // than a video.
        assertTrue(shadowOf(plain.contentIntent).getSavedIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertShowsVideo(open(shown), "Kickflip at the pier");
    }

    private static void publish(int port, String topic, String message) throws Exception {
        // A new client for each message, publishing at QoS 0 without retain, so only subscribers
        // connected at that moment receive it.
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish(topic, message.getBytes(), 0, false);
        publisher.disconnect();
        publisher.close();
    }

    @Test
    public void jpushVideoMessageOpensVideo() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "hot");
        // message-type 2 with a video id is the kind of message that the receiver turns into a
        // video notification.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"message-type\":\"2\",\"video\":\"3\"}");
        deliver(push);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        View big = shown.bigContentView.apply(app, new FrameLayout(app));
        assertTrue(text(big).contains("Kickflip at the pier"));
        // the video's 480x270 cover at the screen's width, not the square stand-in picture
        Bitmap cover = ((BitmapDrawable) ((ImageView) big.findViewById(R.id.video_icon)).getDrawable()).getBitmap();
        // Checks the 480x270 ratio with integer math; for example, a cover 720 px wide must be 405
        // px high.
        assertEquals(cover.getWidth() * 270 / 480, cover.getHeight());
        assertShowsVideo(open(shown), "Kickflip at the pier");

        // JPush's own notification of a comment, tapped: the video page, and the tray is cleared
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"message-type\":\"1\",\"video\":\"2\"}");
        deliver(opened);
        // deliver calls onReceive on the test thread, so the detail activity's start is already
        // recorded and is read without waiting.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("videoid"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void signInSetsPushAlias() throws Exception {
        // signed out, as a fresh install
        SettingsPrefs.getInstance();
        // The stored user and the in-memory user and session are all cleared, so the screen starts
        // signed out.
        SettingsPrefs.clearUser();
        ApiClient.getInstance().accountManager.setUser(null);
        ApiClient.getInstance().accountManager.setSession(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mf_three).performClick();
        ((EditText) main.findViewById(R.id.name_edit)).setText("13800000002");
        ((EditText) main.findViewById(R.id.password_edit)).setText("biubiu02");
        main.findViewById(R.id.login_button).performClick();
        waitFor(() -> ApiClient.getInstance().isLoggedIn());
        // The trailing space keeps a longer id that merely starts with this one from matching.
        String alias = "setAliasAndTags alias=" + ApiClient.getSessionId() + " ";
        waitFor(() -> ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(item -> item.msg.startsWith(alias)));
        assertTrue(SettingsPrefs.isJpushAliasInit());
    }

    @Test
    public void crashedPushWorkerRestartsService() throws Exception {
        int port = startBroker(0);
        // a broker URL Paho refuses (it has a path) throws in the service's worker thread
        System.setProperty("leo.push.server", "tcp://127.0.0.1:" + port + "/push");
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] stopped = new Intent[1];
        // The lambda stores the first stop intent it sees, because getNextStoppedService hands
        // each one out only once; later rounds keep the stored one.
        waitFor(() -> stopped[0] != null || (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(PushService.class.getName(), stopped[0].getComponent().getClassName());
        service.destroy();

        // A valid URL is set before the restart's intent is used, so the restarted service can
        // connect.
        System.setProperty("leo.push.server", "tcp://127.0.0.1:" + port);
        Intent[] restarted = new Intent[1];
        waitFor(() -> restarted[0] != null || (restarted[0] = shadowOf(app).getNextStartedService()) != null);
        service = Robolectric.buildService(PushService.class, restarted[0]).create().startCommand(0, 1);
        waitFor(() -> subscriptions() == 1);
        service.destroy();
    }

    /**
     * The system's part of a broadcast: the receiver the manifest names for the intent gets it.
     * (Robolectric registers manifest receivers without their categories, so its sendBroadcast
     * misses the category JPush sends.)
     */
    private void deliver(Intent intent) throws Exception {
        // Exactly one receiver must match the action and category; it is built with its no-arg
        // constructor and given the intent directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    private int subscriptions() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeoPushService")) {
            n += item.msg.contains("subscribed") ? 1 : 0;
        }
        return n;
    }

    /** Taps the notification: the activity its intent resolves to, as the system would start it. */
    private Activity open(Notification notification) throws Exception {
        // send fires the pending intent, and the intent it started is resolved through the package
        // manager, so an intent without an explicit component also works.
        notification.contentIntent.send();
        Intent intent = shadowOf(app).getNextStartedActivity();
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Media durations are fixed at 20000 ms before the activity builds its player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void assertShowsVideo(Activity activity, String title) throws Exception {
        assertTrue(activity instanceof VideoDetailActivity);
        View root = activity.getWindow().getDecorView();
        // The title need not be shown when setup returns, so it is polled through waitFor, up to
        // its 30 s limit.
        waitFor(() -> text(root).contains(title));
    }

    private int startBroker(int port) throws Exception {
        if (port == 0) {
            // Binding port 0 lets the system pick a free port, which is released when the socket
            // closes so mosquitto can take it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Polls up to 100 times at 50 ms, about 5 s, until a connection succeeds; the port is
        // returned even if none did.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        return port;
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        // No isShown check here: a view built by RemoteViews.apply has no parent, so isShown would
        // be false for every text in it.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
