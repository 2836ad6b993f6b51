package com.leo.analytics;

import static com.leo.biubiu.Watching.network;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.net.RequestInfo;
import com.leo.biubiu.Backend;
import com.leo.biubiu.sdk.SdkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The analytics events of the app's start and of SdkWrapper.addEvent reach the server's event log
 * (the stand-in stores each upload decoded under <dataDir>/events/biubiu.log).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    @Test
    public void deviceInfoGoesAtOnceEventsGoInPacksOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This folder holds the packs waiting to be sent, and its file count is how the test sees
        // a pack being made and then sent.
        File packed = new File(app.getFilesDir(), "_leosdk_cached_need_send_");

        // the first start of the day sends the device's description at once
        waitFor(() -> Backend.events().contains("\"mo\":\"" + android.os.Build.MODEL + "\""));

        // on a mobile network 200 events make a pack, which waits for Wi-Fi
        for (int i = 0; i < 200; i++) {
            SdkWrapper.addEvent(app, "upload_test", "e" + i);
        }
        waitFor(() -> packed.list().length == 1);
        // The pause gives a wrongly eager upload time to reach the server before the test asserts
        // that none did.
        Thread.sleep(1000);
        assertFalse(Backend.events().contains("upload_test"));

        // Switching the network alone is not enough: the connectivity broadcast is what lets the
        // uploader notice Wi-Fi and send the waiting pack.
        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> packed.list().length == 0);
        String events = Backend.events();
        // Finding both the first and the last of the 200 events shows the whole pack arrived, not
        // just part of it.
        assertTrue(events.contains("\"ed\":\"e0\"") && events.contains("\"ed\":\"e199\""));

        // a request of raw bytes carries its body
        String url = System.getProperty("biubiu.server") + "/logupload/bytes";
        // A one-element array lets the anonymous callback store its result in a variable the test
        // can read.
        String[] reply = {null};
        LeoTracker.postRequest(new RequestInfo(url, 2) {{ setBody("raw body"); }}, new ResponseCallback() {
            public void onSuccess(String s) { reply[0] = s; }
            public void onFailure(int i, String s) { reply[0] = "failed " + s; }
        }, null);
        assertTrue(reply[0], reply[0].contains("\"bytes\":8"));
    }
}
