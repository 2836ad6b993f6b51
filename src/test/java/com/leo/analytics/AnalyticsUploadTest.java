package com.leo.analytics;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.leo.biubiu.Backend;
import com.leo.biubiu.sdk.SdkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The analytics events of the app's start and of SdkWrapper.addEvent reach the server's event log
 * (the stand-in stores each upload decoded under <dataDir>/events/biubiu.log).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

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
        File log = new File(Backend.dataDir(), "events/biubiu.log");
        File packed = new File(app.getFilesDir(), "_leosdk_cached_need_send_");

        // the first start of the day sends the device's description at once
        waitFor(() -> read(log).contains("\"mo\":\"" + android.os.Build.MODEL + "\""));

        // on a mobile network 200 events make a pack, which waits for Wi-Fi
        for (int i = 0; i < 200; i++) {
            SdkWrapper.addEvent(app, "upload_test", "e" + i);
        }
        waitFor(() -> packed.list().length == 1);
        Thread.sleep(1000);
        assertFalse(read(log).contains("upload_test"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> packed.list().length == 0);
        String events = read(log);
        assertTrue(events.contains("\"ed\":\"e0\"") && events.contains("\"ed\":\"e199\""));
    }
}
