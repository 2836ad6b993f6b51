/*
 * Drives the analytics SDK through a real settings page and checks both what it stores and what
 * reaches the server. The SDK's state is read through the shared PreferenceHelper and DataCenter,
 * and the uploaded events through Backend.events(). The first test seeds the last show and hide
 * times and lets the page's resume and pause move them. It then fires the upload action repeatedly
 * until the resulting launch record arrives. The second test waits for the startup config check
 * and compares the stored configuration with the server's values.
 */
package com.leo.biubiu.sdk;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.leo.analytics.LeoAgent;
import com.leo.analytics.config.DataCenter;
import com.leo.analytics.util.PreferenceHelper;
import com.leo.biubiu.Backend;
import com.leo.biubiu.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The analytics the app's pages feed (SdkWrapper's resume and pause calls into LeoAgent), kept by
 * LeoTracker and uploaded to the server's collect endpoint, which stores each upload decoded in
 * <dataDir>/events/biubiu.log. Robolectric keeps the SDK's singletons of the JVM's first start, so
 * the tests reach its stored state through PreferenceHelper and DataCenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /**
     * Base URL of the test server, given as a system property; the expected upload and release
     * URLs in the stored config are built from it.
     */
    private final String server = System.getProperty("biubiu.server");
    /**
     * The PreferenceHelper instance the SDK itself writes to, so values seeded here are the ones
     * its resume and pause logic reads.
     */
    private final PreferenceHelper store = PreferenceHelper.getInstance(null);

    @Test
    public void aPageShownAfterAMinuteAwayIsALaunchThatTheUploadAlarmSends() throws Exception {
        // the app was last shown two minutes ago and left a minute ago
        long shown = System.currentTimeMillis() - 120000;
        // Together these seed a 60000 ms absence: hidden at shown + 60000, about 60000 ms before
        // the page below is shown at the current time.
        store.setLastShowTime(shown);
        store.setLastHideTime(shown + 60000);

        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        // Resume must have moved the show time past the seeded hide time, that is, to this page's
        // own showing.
        assertTrue(store.getLastShowTime() > shown + 60000);
        page.pause();
        // Pause records a hide time no earlier than the show it ends.
        assertTrue(store.getLastHideTime() >= store.getLastShowTime());

        // a launch waits in the period log for the upload alarm (its action, as PatchUploadTrigger's
        // receiver runs it); the alarm repeats until the event is written and sent
        String launch = "\"t\":\"" + shown + "\",\"d\":\"60000\"";
        // The launch is matched by its start time (the seeded show time) and its 60000 ms duration
        // as they appear in the uploaded JSON; each poll fires one upload action, so it is
        // repeated until an upload carries the launch.
        waitFor(() -> {
            DataCenter.getInstance(null).onUploadAction();
            return Backend.events().contains(launch);
        });
        // The final check also requires field c with value 1 right after the duration.
        assertTrue(Backend.events().contains(launch + ",\"c\":\"1\""));
    }

    @Test
    public void startKeepsTheServersConfigAndFallsBackToTheDefaultHostWithoutPing() throws Exception {
        // the host has no /system/bin/ping: no host answers, so the picker keeps the default one
        waitFor(() -> store.getLastCheckConfig() > 0
                && "api-sg.analytics.example".equals(store.getChosenDomain()));
        // LeoAgent must report the same domain the picker stored.
        assertEquals("api-sg.analytics.example", LeoAgent.getBestServerDomain());
        // The stored configuration is the server's JSON as sent: field ci, plus the log upload and
        // release URLs under the server base.
        JSONObject config = new JSONObject(store.getConfiguration());
        assertEquals(86400, config.getInt("ci"));
        assertEquals(server + "/logupload/biubiu", config.getString("l"));
        assertEquals(server + "/biubiu/release", config.getString("r"));
    }
}
