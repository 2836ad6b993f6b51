package com.leo.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.leo.biubiu.sdk.SdkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The analytics events of the app's start and of SdkWrapper.addEvent reach the server's event log
 * (the stand-in stores each upload decoded under <dataDir>/events/biubiu.log).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
        }
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void deviceInfoGoesAtOnceEventsGoInPacksOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("biubiu.server");
        File log = new File("target/backend-" + server.substring(server.lastIndexOf(':') + 1) + "/events/biubiu.log");
        File packed = new File(app.getFilesDir(), "_leosdk_cached_need_send_");

        // the first start of the day sends the device's description at once
        waitFor("device info upload", () -> read(log).contains("\"mo\":\"" + android.os.Build.MODEL + "\""));

        // on a mobile network 200 events make a pack, which waits for Wi-Fi
        for (int i = 0; i < 200; i++) {
            SdkWrapper.addEvent(app, "upload_test", "e" + i);
        }
        waitFor("a pack", () -> packed.list().length == 1);
        Thread.sleep(1000);
        assertFalse(read(log).contains("upload_test"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the pack's upload", () -> packed.list().length == 0);
        String events = read(log);
        assertTrue(events.contains("\"ed\":\"e0\"") && events.contains("\"ed\":\"e199\""));
    }
}
