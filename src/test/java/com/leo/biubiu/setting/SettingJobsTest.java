/*
 * Opens the settings page through an explicit intent and exercises two of its buttons with
 * Robolectric. Clearing the caches is checked against files written beforehand into the video,
 * JSON and image caches, and against the hint text that follows the work. The about dialog is read
 * and closed through ShadowDialog's latest dialog.
 */
package com.leo.biubiu.setting;

import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings screen's jobs as the account page opens it: clearing the caches and the about box
 * (its update button: UpdateJobTest; its log out: AccountJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * found and clicked right away.
     */
    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Parent directories are created first, so a cache directory that does not exist yet does not
     * fail the write; the file holds size zero bytes.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void clearCacheEmptiesTheVideoJsonAndImageCaches() throws Exception {
        // Each cache gets a non-empty file (300000, 2000 and 5000 bytes) so that clearing has
        // something to remove in every one.
        File video = write(new File(AppConstants.videoCacheDir, "7.mp4"), 300000);
        File json = write(new File(AppConstants.jsonCacheDir + "/MainList", "list.text"), 2000);
        // The image file goes into whatever directory the image loader's disk cache uses, so the
        // test follows that cache's own location.
        File image = write(new File(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
                .getDirectory(), "cover"), 5000);
        SettingActivity settings = settings();
        TextView hint = settings.findViewById(R.id.cache_size);

        // The cache hint is looked up before the click so the same view can be polled afterwards.
        settings.findViewById(R.id.clear_cache).performClick();
        // The first hint is already set when the click returns; the second appears only when
        // clearing has finished, hence the wait.
        assertEquals(app.getString(R.string.setting_menu_clear_hint1), text(hint));
        waitFor(() -> text(hint).equals(app.getString(R.string.setting_menu_clear_hint2)));
        // All three files must be gone, not only one of them.
        assertFalse(video.exists() || json.exists() || image.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        settings().findViewById(R.id.about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version V1.0.0", text(about.findViewById(R.id.content1)));
        // button1 closes the about box.
        about.findViewById(R.id.button1).performClick();
        assertFalse(about.isShowing());
    }
}
