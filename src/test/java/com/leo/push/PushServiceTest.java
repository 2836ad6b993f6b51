package com.leo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.R;
import com.leo.biubiu.VideoDetailActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * The push service the app starts, connected to a mosquitto broker of its own (the setting
 * leo.push.server points it there): a message published to the app's topic becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private Process broker;
    private int port;

    /** A broker of the test's own on a free port; the setting points the service at it. */
    private void startBroker() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        System.setProperty("leo.push.server", "tcp://127.0.0.1:" + port);
    }

    @After
    public void stopBroker() {
        if (broker != null) {
            broker.destroy();
        }
        System.clearProperty("leo.push.server");
    }

    /** Publishes retained, so the service gets the message once it has subscribed. */
    private void publish(String topic, String message) throws Exception {
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish(topic, message.getBytes(), 0, true);
        publisher.disconnect();
        publisher.close();
    }

    private static List<Notification> notifications(int count) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (shadowOf(manager).getAllNotifications().size() >= count) {
                break;
            }
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void publishedMessagesBecomeNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start (SdkWrapper.init) asked for the service
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        startBroker();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);

        String server = System.getProperty("biubiu.server");
        publish("com.leo.biubiu", "{\"msg\":\"New from Momo\",\"img\":\"" + server + "/files/cover/3.png\",\"video\":\"3\"}");
        publish("com.leo.biubiu/biubiu", "Hello all");
        List<Notification> shown = notifications(2);
        assertEquals(2, shown.size());
        Notification video = text(app, shown.get(0)).equals("New from Momo") ? shown.get(0) : shown.get(1);
        Notification plain = video == shown.get(0) ? shown.get(1) : shown.get(0);

        // the video message shows its picture and opens the video page with its id
        FrameLayout parent = new FrameLayout(app);
        ImageView picture = video.contentView.apply(app, parent).findViewById(R.id.img_big);
        assertEquals(480, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        Intent open = shadowOf(video.contentIntent).getSavedIntent();
        assertEquals("3", open.getStringExtra("videoid"));
        assertEquals(VideoDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        // plain text is the message itself and opens the app
        assertEquals("Hello all", text(app, plain));
        assertTrue(shadowOf(plain.contentIntent).getSavedIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        service.destroy();
    }

    private static String text(Context context, Notification n) {
        return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.tv_msg)).getText().toString();
    }
}
