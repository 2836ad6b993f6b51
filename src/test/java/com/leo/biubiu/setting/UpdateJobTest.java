/*
 * Runs the whole update path that starts at the settings page's update button. It writes a 1 MiB
 * random file where the server offers the update, then follows each window the app starts: the
 * offer, then the download progress, then the installer intent. window() takes the next started
 * intent from the shadow application and builds that UpdateActivity, so the steps must be consumed
 * in the order the app starts them. The finally block removes the offered file, so later tests are
 * not offered the update.
 */
package com.leo.biubiu.setting;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.biubiu.Backend;
import com.leo.biubiu.R;
import com.leo.biubiu.sdk.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * The settings screen's update button: the server offers 9.9.0 while <dataDir>/update.apk exists;
 * the user takes it, the download window follows it and the installer is asked to open it.
 * The update engine keeps the context of the process's first application, and Robolectric keeps
 * a sandbox's statics for all its tests, so this test has a sandbox (a process) of its own: the
 * instrumented package, which holds no class, only makes its configuration differ from the others'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.leo.biubiu.updatejob")
public class UpdateJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns an empty string while the view is absent, so polling a window whose content has not
     * been replaced yet does not throw.
     */
    private static String text(Activity window, int id) {
        TextView view = window.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The next window the app opens, as the system would start it. */
    private UpdateActivity window() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found has to be stored
        // rather than fetched again.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails early if the app started some other window than UpdateActivity.
        assertEquals(UpdateActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, next[0]).setup().get();
    }

    @Test
    public void checkForUpdateThenDownloadWithProgressAndInstall() throws Exception {
        File offered = new File(Backend.dataDir(), "update.apk");
        // A seeded Random gives the same 1048576 bytes on every run; that size is what both
        // windows show as 1.0M.
        byte[] apk = new byte[1024 * 1024];
        new Random(15).nextBytes(apk);
        Files.write(offered.toPath(), apk);
        try {
            Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.update).performClick();
            // each step replaces the window's content: checking, then the offer
            UpdateActivity offer = window();
            // The offer text appears only after the check replies; it must name version 9.9.0 and
            // then the size.
            waitFor(() -> text(offer, R.id.content).contains("9.9.0"));
            assertTrue(text(offer, R.id.content).contains("(1.0M)"));
            // button2 accepts the offer; the offer window finishes and the progress window is the
            // next start.
            offer.findViewById(R.id.button2).performClick();
            assertTrue(offer.isFinishing());

            UpdateActivity progress = window();
            // The download counts as done when the percent text reads 100%; the bar and size text
            // are then checked against it.
            waitFor(() -> text(progress, R.id.dlg_pro_percent).equals("100%"));
            assertEquals(100, ((ProgressBar) progress.findViewById(R.id.dlg_pro)).getProgress());
            // Both the downloaded and total sizes are 1048576 bytes, each shown as 1.0M.
            assertEquals("1.0M / 1.0M", text(progress, R.id.dlg_pro_state));
            Intent[] install = new Intent[1];
            // The installer intent is the next start after the progress window, so it is only
            // looked for once the download is complete.
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The file handed to the installer must hold exactly the offered bytes, which shows
            // the download was complete and unaltered.
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
            // dlg_right_btn closes the progress window.
            progress.findViewById(R.id.dlg_right_btn).performClick();
            assertTrue(progress.isFinishing());
        } finally {
            // The file is removed even when an assertion fails.
            offered.delete();
        }
    }
}
