package com.leo.biubiu.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * MainActivity's font offer when the server has no font package (FontJobsTest follows one that is
 * there): DownloadTaskManager gives up after its tries and marks the download failed, and
 * DownloadMonitor shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {

    @Test
    public void aPackageTheServerLacksEndsInTheFailureNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("biubiu.server");
        // the stand-in serves <dataDir>/font.zip: put it away for this test
        File zip = new File("target/backend-" + server.substring(server.lastIndexOf(':') + 1) + "/font.zip");
        File away = new File(zip.getPath() + ".away");
        zip.renameTo(away);
        try {
            File fontFile = new File(DownloadConfig.fontPath);
            fontFile.delete();
            // the host's part: a device's storage is mounted
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

            // the first start only allows the offer; the next one makes it
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.download_font_hint), ((TextView) offer.findViewById(R.id.content)).getText().toString());
            offer.findViewById(R.id.button1).performClick();

            for (long end = System.currentTimeMillis() + 30000; DownloadConfig.downloadStatus != DownloadTaskManager.STATUS_FAILED
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(DownloadTaskManager.STATUS_FAILED, DownloadConfig.downloadStatus);
            assertFalse(DownloadConfig.fontDownloading);
            assertFalse(fontFile.exists());
            List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            String appName = app.getString(R.string.app_name);
            assertEquals(app.getString(R.string.downloaded_failure, appName),
                    shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            away.renameTo(zip);
        }
    }
}
