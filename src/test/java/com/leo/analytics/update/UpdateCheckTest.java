package com.leo.analytics.update;

import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.leo.biubiu.Backend;
import com.leo.biubiu.Watching;
import com.leo.biubiu.R;
import com.leo.biubiu.sdk.update.UpdateActivity;
import com.leo.biubiu.sdk.update.Updater;
import com.leo.biubiu.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * The update engine the app starts (SdkWrapper.init), against the server's release check: the
 * stand-in offers 9.9.0 while <dataDir>/update.apk exists, forced while <dataDir>/release_type holds 3.
 * UpdateActivity shows each state.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The last activity started since the last call, waiting for one. */
    private Intent started() throws InterruptedException {
        // A one-element array lets the lambda keep the newest intent it has seen.
        Intent[] last = new Intent[1];
        waitFor(() -> {
            // The whole started-activity queue is drained and only the newest intent is kept, so
            // older starts cannot be mistaken for the window the test waits for.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                last[0] = i;
            }
            return last[0] != null;
        });
        return last[0];
    }

    /** The update window Updater opened once it reached layout, as the system would start it. */
    private UpdateActivity window(int layout) throws InterruptedException {
        // The test waits for the layout first so that the intent taken afterwards belongs to this
        // state.
        waitFor(() -> Updater.getInstance(app).getLayoutType() == layout);
        Intent intent = started();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        // The window is built from the recorded intent with setup(), so it goes through the same
        // lifecycle and extras a real start would give it.
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    private static String text(Activity window) {
        return ((TextView) window.findViewById(R.id.content)).getText().toString();
    }

    private static void showsText(Activity window, String text) throws InterruptedException {
        waitFor(() -> text(window).contains(text));
    }

    @Test
    public void checkFindsIgnoresFailsRetriesInstallsAndFindsNothing() throws Exception {
        File offered = new File(Backend.dataDir(), "update.apk");
        // 150 KiB of bytes from a seed of 3 gives the same package on every run.
        byte[] apk = new byte[150 * 1024];
        new Random(3).nextBytes(apk);
        Files.write(offered.toPath(), apk);

        // a few seconds after the start the automatic check finds 9.9.0 and asks
        idle(3100);
        UpdateActivity found = window(4);
        assertTrue(text(found), text(found).contains("9.9.0"));

        // ignored: the next automatic check (a day later, when the network comes back) stays quiet
        found.findViewById(R.id.button1).performClick();
        SharedPreferences prefs = app.getSharedPreferences("_leo_analytics_update", 0);
        // Moving last_check back 25 hours passes the one-day gap, so the connectivity broadcast
        // can trigger a real check.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs.edit().putLong("last_check", dayAgo).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A newer last_check proves the check ran, so the silence asserted next comes from the
        // ignore and not from a skipped check.
        waitFor(() -> prefs.getLong("last_check", 0) > dayAgo);
        Thread.sleep(500);
        // The sleep and the drained main looper let any window the check would post be started
        // before the test asserts that nothing was.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // the user asks in the settings: offered again; the package is gone when he confirms
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.update).performClick();
        UpdateActivity asked = window(0);
        showsText(asked, "9.9.0");
        // The package is removed after the offer but before the confirm, so the download fails.
        offered.delete();
        asked.findViewById(R.id.button2).performClick();
        UpdateActivity failed = window(8);
        assertEquals(app.getString(R.string.download_error), text(failed));

        // retried with the package back: downloaded, then the installer is asked (UpdateJobTest
        // follows a download and the install)
        Files.write(offered.toPath(), apk);
        // Clicking the failure window's second button retries the download.
        failed.findViewById(R.id.button2).performClick();
        // The update is handed to the installer as an ACTION_VIEW intent, and that intent is what
        // ends this step.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });

        // nothing newer on the server
        offered.delete();
        settings.findViewById(R.id.update).performClick();
        UpdateActivity none = window(0);
        showsText(none, app.getString(R.string.update_no_need));
        none.findViewById(R.id.button1).performClick();

        // a check the server refuses is reported as failed
        File refused = new File(Backend.dataDir(), "release_refused");
        Files.write(refused.toPath(), new byte[0]);
        settings.findViewById(R.id.update).performClick();
        UpdateActivity busy = window(0);
        showsText(busy, app.getString(R.string.network_busy_msg));
        refused.delete();
        busy.findViewById(R.id.button1).performClick();

        // a forced release found by a check offers only the update, and back leaves the app
        File forced = new File(Backend.dataDir(), "release_type");
        Files.write(offered.toPath(), apk);
        Files.write(forced.toPath(), "3".getBytes());
        settings.findViewById(R.id.update).performClick();
        UpdateActivity must = window(0);
        // The window opens at layout 0 and then moves to layout 4 when the forced release is
        // found, and the layout parameter then matches the 3 written to release_type.
        waitFor(() -> Updater.getInstance(app).getLayoutType() == 4);
        assertEquals(3, Updater.getInstance(app).getLayoutParam());
        must.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on a forced update finishes the settings screen as well, which leaves the app.
        assertTrue(must.isFinishing() && settings.isFinishing());

        // the next start offers the saved update at once, before any check
        forced.delete();
        offered.delete();
        Watching.launchMain();
        UpdateActivity again = window(4);
        assertEquals(3, Updater.getInstance(app).getLayoutParam());
        showsText(again, "9.9.0");
    }
}
