/*
 * Walks the font download from the main screen three times within one test: with no network, with
 * the package missing on the server, and with it present. It then checks the download record, the
 * unpacked file and the typefaces that use it. Each attempt builds a fresh MainActivity through
 * offer and taps the dialog's button1, and waitFor holds the test until
 * DownloadConfig.fontDownloading drops. The shared state it touches (the file at
 * DownloadConfig.fontPath, the server's font.zip and AppConstants.customFontLoaded) is put back
 * before the test ends. A second test feeds Unzipper archives built by hand.
 */
package com.leo.biubiu.download;

import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.Backend;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.download.db.DownloadDbHelper;
import com.leo.biubiu.util.Unzipper;
import com.leo.biubiu.widget.LeoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The font package as the main screen offers it: no network only says so; a package the server
 * lacks ends, after DownloadTaskManager's tries, in DownloadMonitor's failure notice; the server's
 * package (Backend puts a font of this machine's in it) is downloaded, unpacked to
 * DownloadConfig.fontPath and used by the flying comments and LeoTextView.
 */
@RunWith(RobolectricTestRunner.class)
public class FontJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen offer built last, kept so the test can take it through pause, stop and destroy.
     */
    private ActivityController<MainActivity> main;

    /** The main screen's start offers the font while it is missing; returns the offer. */
    private Dialog offer() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // idle(400) lets the dialog shown after setup appear before it is read.
        idle(400);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.download_font_hint), ((TextView) offer.findViewById(R.id.content)).getText().toString());
        return offer;
    }

    @Test
    public void withoutNetworkTheOfferSaysSoWithItTheFontIsFetchedUnpackedAndUsed() throws Exception {
        // the host's part: a device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting the file leaves the font missing, which is the case in which the screen makes
        // its offer.
        new File(DownloadConfig.fontPath).delete();
        // a first start only allows the offer
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's own mobile network info is kept so it can be put back after the
        // disconnected phase.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, none);
        // Both the per-type info and the active info are replaced, so the app sees no network
        // whichever way it asks.
        shadowOf(connectivity).setActiveNetworkInfo(none);
        offer().findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.network_fail_hint), ShadowToast.getTextOfLatestToast());
        // The tap only shows the toast and starts no download.
        assertFalse(DownloadConfig.fontDownloading);

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // the server lacks the package: the tries end in the failure notice
        File zip = new File(Backend.dataDir(), "font.zip");
        File away = new File(zip.getPath() + ".away");
        // With the package renamed away, the server's request fails; the finally renames it back
        // even if waitFor times out, so later tests find it.
        assertTrue(zip.renameTo(away));
        try {
            offer().findViewById(R.id.button1).performClick();
            waitFor(() -> !DownloadConfig.fontDownloading);
        } finally {
            assertTrue(away.renameTo(zip));
        }
        assertEquals(DownloadTaskManager.STATUS_FAILED, DownloadConfig.downloadStatus);
        assertFalse(new File(DownloadConfig.fontPath).exists());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the last notification posted is checked, so any earlier notices do not affect the
        // result.
        assertEquals(app.getString(R.string.downloaded_failure, app.getString(R.string.app_name)),
                shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the user leaves the screen (it stops following that download) and comes back
        main.pause().stop().destroy();

        offer().findViewById(R.id.button1).performClick();
        waitFor(() -> !DownloadConfig.fontDownloading);
        // The unpacked font must match the font.ttf entry of the served package byte for byte.
        try (ZipFile served = new ZipFile(zip)) {
            assertArrayEquals(served.getInputStream(served.getEntry("font.ttf")).readAllBytes(),
                    Files.readAllBytes(new File(DownloadConfig.fontPath).toPath()));
        }

        // DownloadProvider serves the download's record
        try (Cursor row = app.getContentResolver().query(DownloadTaskManager.CONTENT_URI, null, "dest=?",
                new String[] {DownloadConfig.fontDownloadDir}, "_id DESC")) {
            // Sorting by _id descending puts the latest record for the font's folder first, which
            // here is the successful download rather than the earlier failure.
            assertTrue(row.moveToFirst());
            assertEquals(DownloadTaskManager.STATUS_SUCCESS, row.getInt(row.getColumnIndex(DownloadDbHelper.COLUMN_STATUS)));
            assertEquals("font.zip", row.getString(row.getColumnIndex(DownloadDbHelper.COLUMN_FILE_NAME)));
            // The recorded total size equals the served zip's length.
            assertEquals(zip.length(), row.getLong(row.getColumnIndex(DownloadDbHelper.COLUMN_TOTAL_SIZE)));
        }

        // The flag is cleared so that only the prepare below can set it again, showing that the
        // danmaku layer loads the downloaded font.
        AppConstants.customFontLoaded = false;
        ((LeoDanmakuView) LayoutInflater.from(app).inflate(R.layout.player_video, null).findViewById(R.id.danmaku_player))
                .prepare(new ArrayList(), true);
        assertTrue(AppConstants.customFontLoaded);
        // A LeoTextView's typeface differs from a plain TextView's, so it picks up the font as
        // well.
        assertNotEquals(new TextView(app).getTypeface(), new LeoTextView(app).getTypeface());
        // the next tests of this JVM start without the font
        new File(DownloadConfig.fontPath).delete();
        AppConstants.customFontLoaded = false;
    }

    /**
     * Runs with a plain Application, so the app's own application startup is left out of this
     * test.
     */
    @Test
    @Config(application = Application.class)
    public void unzipKeepsEntriesInTheirFolderAndRefusesOnesLeavingIt() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "in.zip");
        // Each entry holds its own name as content, so reading a file back shows which entry
        // landed where; docs/a.txt goes into a subfolder of out.
        zip(zip, "font.ttf", "readme.txt", "docs/a.txt");
        assertTrue(Unzipper.getInstance().unzip(app, zip.getPath(), dir.getPath() + "/out"));
        assertEquals("font.ttf", new String(Files.readAllBytes(new File(dir, "out/font.ttf").toPath())));
        assertEquals("readme.txt", new String(Files.readAllBytes(new File(dir, "out/readme.txt").toPath())));
        assertEquals("docs/a.txt", new String(Files.readAllBytes(new File(dir, "out/docs/a.txt").toPath())));

        // an entry name that is not UTF-8 fails the unpacking
        zip(zip, "ok.ttf", "bad.txt");
        // ISO-8859-1 maps each byte to one char and back, so the rewrite changes only the bytes
        // replaced. The new name keeps the same length, so the archive's offsets stay valid, but
        // its first byte 0xFF is never valid in UTF-8.
        String bytes = new String(Files.readAllBytes(zip.toPath()), "ISO-8859-1");
        Files.write(zip.toPath(), bytes.replace("bad.txt", "\u00ffad.txt").getBytes("ISO-8859-1"));
        assertFalse(Unzipper.getInstance().unzip(app, zip.getPath(), dir.getPath() + "/out"));

        // ../evil.txt would land beside out, in dir itself; the unzip must fail and write nothing
        // there.
        zip(zip, "ok.ttf", "../evil.txt");
        assertFalse(Unzipper.getInstance().unzip(app, zip.getPath(), dir.getPath() + "/out"));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    /** A zip whose entries hold their own names. */
    private static void zip(File file, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // getBytes uses the platform charset, which gives one byte per char for these
                // ASCII names.
                out.write(name.getBytes());
            }
        }
    }
}
