/*
 * Drives recording and uploading end to end. record acts for the device between two presses of the
 * record button, and next and start open each screen from the Intent the previous one started. The
 * upload form then hands the file to a background upload whose progress goes through
 * BuiBuiBaseActivity.mUploadHandler. Static state is shared across tests, so @Before resets the
 * network type, the mobile-upload hint flag, the sticky UploadEvent and the length MediaPlayer
 * reports. signUp gives each test a fresh account with chosen favourites, and those favourites
 * decide which categories the form lists.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.dialogButton;
import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.account.Session;
import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.accountFeature.MyRleaseActivity;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.login.LoginAndResisterActivity;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.NetworkUtil;
import com.leo.biubiu.video.recorder.other.FFmpegRecorderActivity;
import com.leo.biubiu.video.recorder.other.RecorderPreviewActivity;
import com.leo.biubiu.video.recorder.other.SelectAzimuthActivity;
import com.leo.biubiu.video.recorder.other.UploadEvent;
import com.leo.biubiu.video.recorder.other.UploadVideoActivity;
import com.leo.biubiu.video.recorder.other.Util;
import com.leo.biubiu.widget.LeoVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording and uploading a clip: a record button, the recorder (Robolectric's camera and media
 * recorder stand in for the device, and the test writes what the device would record), the
 * preview, the upload form, the upload with its progress, and the new video as the backend
 * stand-in then lists it; then the form's checks and the upload's failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadJobTest {

    /**
     * The place text the picker is expected to produce from the biubiu.location property. The same
     * text is checked on the form and on the uploaded video.
     */
    private static final String PLACE = "31.2304°N 121.4737°E";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest callback result. Each callback lambda writes it, and await clears it first
     * so that a stale value cannot end the wait.
     */
    private Object reply;

    @Before
    public void startOnMobileNetwork() {
        // As a fresh start: the network type MainActivity reads (the host's: mobile), the question
        // before a mobile upload not yet answered, no upload reported.
        BuiBuiBaseActivity.mNetworkType = NetworkUtil.getNetworkType(app);
        AppConstants.showNetChangeHint = true;
        EventBus.getDefault().removeStickyEvent(UploadEvent.class);
        // Every MediaPlayer reports 2000 ms with no preparation delay, matching the duration
        // record gives the metadata retriever.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void recordPreviewUploadThenListed() throws Exception {
        // Favourites 4 and 5, plus the page's category 3, give the form its three entries.
        signUp("4", "5");
        CategoryInfo skate = new CategoryInfo();
        skate.id = "3";
        FindVideoListActivity find = Robolectric.buildActivity(FindVideoListActivity.class,
                new Intent().putExtra("category", skate).putExtra("requset_all", true)).setup().get();
        waitFor(() -> "Skateboarding".equals(find.getCategory().name));
        // The count is taken before recording so that the increase after the upload can be
        // checked.
        int count = Integer.parseInt(find.getCategory().videoCount);
        find.findViewById(R.id.goto_recorder_img).performClick();

        // Record, watch it, throw it away and record again, then go on.
        record(next(FFmpegRecorderActivity.class), 100000);
        Activity preview = next(RecorderPreviewActivity.class);
        LeoVideoView player = (LeoVideoView) preview.findViewById(R.id.preview_video);
        assertTrue(player.isPlaying());
        // The preview plays the final clip path, the same file the upload later sends.
        assertEquals(Util.createFinalPath(), player.getVideoURI().getPath());
        preview.findViewById(R.id.play_cancel).performClick();
        // button2 confirms discarding. The second recording replaces the first, and clip keeps its
        // bytes for the comparison at the end.
        dialogButton(R.id.button2);
        byte[] clip = record(next(FFmpegRecorderActivity.class), 150000);
        next(RecorderPreviewActivity.class).findViewById(R.id.arc_hf_video_start).performClick();

        // The form: the page's category chosen already, the favourites to add, a title, a place.
        UploadVideoActivity form = (UploadVideoActivity) next(UploadVideoActivity.class);
        ViewGroup types = (ViewGroup) form.findViewById(R.id.up_selectedtypes_lyt);
        // The page's category comes first, then the two favourites, which start unselected.
        assertEquals("Skateboarding Travel Music", names(types));
        TextView send = (TextView) form.findViewById(R.id.up_sendvideo_tx);
        assertFalse(send.isEnabled());
        ((EditText) form.findViewById(R.id.up_edit_tx)).setText("Ollie over the bench");
        assertTrue(send.isEnabled());
        // Selects Music (child 2, category 5), which the direct server query at the end checks.
        types.getChildAt(2).performClick();
        // The property is set only while the picker runs and is cleared after its result, so other
        // tests do not see it.
        System.setProperty("biubiu.location", "31.2304,121.4737");
        form.findViewById(R.id.up_addin).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity azimuth = start(pick, SelectAzimuthActivity.class);
        ListView places = (ListView) azimuth.findViewById(R.id.azimuth_listview);
        // The picker lists six places. Picking row 1 finishes it, and its result is fed back to
        // the form by hand because no real activity stack delivers it.
        waitFor(() -> places.getCount() == 6);
        shadowOf(places).performItemClick(1);
        assertTrue(azimuth.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(azimuth).getResultCode(), shadowOf(azimuth).getResultIntent());
        System.clearProperty("biubiu.location");
        assertEquals(PLACE, ((TextView) form.findViewById(R.id.up_nowaddress_tx)).getText().toString());

        // Not on Wi-Fi: asked first; going on uploads in the background and closes the form.
        send.performClick();
        // On mobile, with showNetChangeHint set in @Before, sending asks first; button1 goes on.
        assertEquals(app.getString(R.string.upload_dialog_title), dialogText());
        dialogButton(R.id.button1);
        assertTrue(form.isFinishing());
        // isDoingUpload is true right after sending and false once the background upload ends. The
        // sticky UploadEvent is what the category page reacts to.
        assertTrue(BuiBuiBaseActivity.isDoingUpload);
        waitFor(() -> !BuiBuiBaseActivity.isDoingUpload);
        assertNotNull(EventBus.getDefault().getStickyEvent(UploadEvent.class));

        // The category page hears of it and shows it; so do My uploads and the other category.
        assertEquals(String.valueOf(count + 1), find.getCategory().videoCount);
        waitFor(() -> find.videoListAdapter.getVideoList().size() > 0
                && "Ollie over the bench".equals(((VideoInfo) find.videoListAdapter.getVideoList().get(0)).title));
        VideoInfo video = (VideoInfo) find.videoListAdapter.getVideoList().get(0);
        assertEquals(PLACE, video.location);
        Activity mine = start(new Intent(app, MyRleaseActivity.class), MyRleaseActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_upload_list);
        // Item 0 of the uploads adapter is the header, so the new clip is item 1.
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getAdapter().getItem(1) instanceof VideoInfo);
        assertEquals(video.id, ((VideoInfo) list.getAdapter().getItem(1)).id);
        // Queried directly, the server lists the new clip first under category 5.
        JSONArray music = Backend.server("/video/1_1/request_by_category", "category-id", "5").getJSONArray(3);
        assertEquals(video.id, music.getJSONArray(0).getString(0));
        // The server returns exactly the recorded bytes, and the thumbnail that record's frame
        // produced.
        assertArrayEquals(clip, get(video.getVideoUrl()));
        assertArrayEquals(Files.readAllBytes(new File(Util.createImagePath()).toPath()), get(video.snapshotUrl));
    }

    @Test
    public void formAsksToSignInChecksTitleCategoriesAndFiles() throws Exception {
        // Signed out (as the account tab's sign-out leaves it), the record button asks to sign in
        // instead of recording, and the form's send button opens the sign-in screen.
        signUp("1", "2", "4", "5");
        // The session is set aside and cleared, so the app is signed out while the server knows
        // nothing of it. It is restored below.
        Session session = ApiClient.getInstance().accountManager.getSession();
        ApiClient.getInstance().accountManager.setSession(null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a session, opening the recorder only shows the sign-in prompt and starts no
        // activity.
        AppUtils.openRecorder(null, home, null);
        assertEquals(app.getString(R.string.login_dialog_hint), dialogText());
        assertNull(shadowOf(app).getNextStartedActivity());
        UploadVideoActivity form = (UploadVideoActivity) start(new Intent(app, UploadVideoActivity.class), UploadVideoActivity.class);
        fill(form, "Signed out", 3);
        form.findViewById(R.id.up_sendvideo_tx).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAndResisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra(AppConstants.mainPositionKey, 0));
        assertFalse(BuiBuiBaseActivity.isDoingUpload);

        // Signed in: a title without leading blanks or line breaks, one to three categories.
        ApiClient.getInstance().accountManager.setSession(session);
        AppUtils.openRecorder(null, home, null);
        // A 200-byte recording makes the final clip exist but be too small.
        record(next(FFmpegRecorderActivity.class), 200);
        // The form opened signed out sends now (its clip is refused) instead of asking again.
        fill(form, "Signed out", 3);
        form.findViewById(R.id.up_sendvideo_tx).performClick();
        assertEquals(app.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
        fill(form, "Signed out", 3); // unselected again for the next form
        form = (UploadVideoActivity) start(new Intent(app, UploadVideoActivity.class), UploadVideoActivity.class);
        ViewGroup types = (ViewGroup) form.findViewById(R.id.up_selectedtypes_lyt);
        // Four favourites and no page category, so nothing starts selected.
        assertEquals("Cats Street food Travel Music", names(types));
        EditText title = (EditText) form.findViewById(R.id.up_edit_tx);
        TextView counter = (TextView) form.findViewById(R.id.up_input_count_tx);
        // The title field drops a lone leading blank and strips line breaks. The counter shows the
        // cleaned length: "Box\nfort" becomes "Boxfort", 7 characters.
        title.setText(" ");
        assertEquals("", title.getText().toString());
        title.setText("Box\nfort");
        assertEquals("Boxfort", title.getText().toString());
        assertEquals("7", counter.getText().toString());
        assertFalse(form.findViewById(R.id.up_sendvideo_tx).isEnabled());
        // On the fourth click the toast refuses it and child 3 stays unselected, so three
        // categories is the maximum.
        for (int i = 0; i < 4; i++) {
            types.getChildAt(i).performClick();
        }
        assertEquals(app.getString(R.string.upload_type_maxlength), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.upload_typeunselect, shadowOf(types.getChildAt(3).getBackground()).getCreatedFromResId());
        int toasts = ShadowToast.shownToastCount();
        // Dropping child 0 and then adding child 3 shows no new toast, and child 3 turns selected.
        types.getChildAt(0).performClick();
        types.getChildAt(3).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(R.drawable.upload_typeselect, shadowOf(types.getChildAt(3).getBackground()).getCreatedFromResId());
        // This leaves nothing selected ({1,2,3} all toggled off), so send is disabled despite the
        // title. One category enables it again.
        for (int i = 1; i < 4; i++) {
            types.getChildAt(i).performClick();
        }
        assertFalse(form.findViewById(R.id.up_sendvideo_tx).isEnabled());
        types.getChildAt(3).performClick();
        assertTrue(form.findViewById(R.id.up_sendvideo_tx).isEnabled());

        // The recorder stopped at once: a clip of 200 bytes is refused before any upload.
        form.findViewById(R.id.up_sendvideo_tx).performClick();
        assertEquals(app.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
        assertFalse(BuiBuiBaseActivity.isDoingUpload);
        assertFalse(form.isFinishing());
    }

    @Test
    public void uploadsReportProgressAndAFailedOneIsRetriedAfterAsking() throws Exception {
        List<int[]> events = new ArrayList<>();
        // Wraps the original handler so that every upload message is recorded as {what, arg1,
        // arg2} and still handled. finally puts the original back because the field is static.
        Handler handler = BuiBuiBaseActivity.mUploadHandler;
        BuiBuiBaseActivity.mUploadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(new int[] {msg.what, msg.arg1, msg.arg2});
                handler.handleMessage(msg);
            }
        };
        signUp("2");
        // Background work runs when the test lets it, as a busy device might schedule it.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            AppUtils.openRecorder(null, Robolectric.buildActivity(Activity.class).setup().get(), null);
            record(next(FFmpegRecorderActivity.class), 250000);
            File clip = new File(Util.createFinalPath());
            File away = new File(clip.getPath() + ".away");

            // On Wi-Fi it uploads at once, reporting progress every 100 KB of the whole.
            network(ConnectivityManager.TYPE_WIFI);
            sendForm("Street noodles", () -> { }, background, 0);
            // arg2 of every message is the total byte count, which is more than the clip's own
            // 250000 bytes.
            int total = events.get(0)[2];
            assertTrue(total > 250000);
            // The message pattern of this first upload is kept to compare with the retry's.
            String progress = progress(events, total);
            waitFor(() -> !BuiBuiBaseActivity.isDoingUpload);

            // The clip is gone when the upload runs: it fails and offers to try again. (The form
            // keeps the category chosen last time.)
            events.clear();
            // No category argument is given: the form keeps the one chosen last time. The clip is
            // moved away before the paused upload runs.
            sendForm("Street noodles again", () -> assertTrue(clip.renameTo(away)), background);
            // A what of -1 reports the failure, and isDoingUpload stays true while a retry is
            // offered.
            assertEquals(-1, events.get(0)[0]);
            assertEquals(app.getString(R.string.up_oad_error), dialogText());
            assertTrue(BuiBuiBaseActivity.isDoingUpload);

            // Back on a mobile network with the clip: trying again asks first, then uploads it all.
            assertTrue(away.renameTo(clip));
            network(ConnectivityManager.TYPE_MOBILE);
            events.clear();
            // button2 on the failure dialog retries. On mobile the network question comes first,
            // and button1 goes on.
            dialogButton(R.id.button2);
            assertEquals(app.getString(R.string.upload_dialog_title), dialogText());
            dialogButton(R.id.button1);
            background.runAll();
            idle(100);
            // The retry reports the same message pattern as the first upload, with its first
            // progress measured from 0, so it sends the whole file again.
            assertEquals(progress, progress(events, total));
            waitFor(() -> !BuiBuiBaseActivity.isDoingUpload);
            // The server log shows the second title.
            assertNotNull(Backend.lastMatch("upload: video \\d+ (\"Street noodles again\")"));
            assertNotNull(EventBus.getDefault().getStickyEvent(UploadEvent.class));
        } finally {
            BuiBuiBaseActivity.mUploadHandler = handler;
        }
    }

    @Test
    public void uploadRefusedForAnEndedSessionAsksToSignInAgain() throws Exception {
        signUp("1");
        AppUtils.openRecorder(null, Robolectric.buildActivity(Activity.class).setup().get(), null);
        // At 1000 bytes the clip passes the form's size check, unlike the 200-byte one in the
        // previous test.
        record(next(FFmpegRecorderActivity.class), 1000);
        UploadVideoActivity form = (UploadVideoActivity) start(new Intent(app, UploadVideoActivity.class), UploadVideoActivity.class);
        fill(form, "Cat on the keyboard", 0);
        // The server ends the session (signed out elsewhere); the app still holds it.
        ApiClient.getInstance().logout((code, detail) -> reply = code);
        assertEquals(7, await());
        // The upload goes ahead after the mobile question, and the server refuses the ended
        // session. The app then offers to sign in again, button2 opens the sign-in screen, and no
        // UploadEvent is posted.
        form.findViewById(R.id.up_sendvideo_tx).performClick();
        dialogButton(R.id.button1);
        waitFor(() -> !BuiBuiBaseActivity.isDoingUpload);
        assertEquals(app.getString(R.string.login_failure), dialogText());
        dialogButton(R.id.button2);
        assertEquals(LoginAndResisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(EventBus.getDefault().getStickyEvent(UploadEvent.class));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The record button pressed twice. In between the test plays the device: the camera's clip
     * written where the recorder was told, its size, length and frame at 1 s for the decoder.
     */
    private static byte[] record(Activity recorder, int size) throws Exception {
        // The first press starts recording. The private mRecorder field is read by reflection to
        // reach its shadow.
        recorder.findViewById(R.id.recorder_button).performClick();
        ShadowMediaRecorder device = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, device.getState());
        // Seeding with size makes the bytes differ between recordings of different sizes.
        Random random = new Random(size);
        byte[] clip = new byte[size];
        random.nextBytes(clip);
        // The clip is written where the recorder was pointed. Width, height, the 2000 ms duration
        // and a 160 by 120 frame at 1000000 µs (1 s) are registered for that path, ready for the
        // thumbnail step to decode.
        Files.write(new File(device.getOutputPath()).toPath(), clip);
        int[] pixels = new int[160 * 120];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        String path = device.getOutputPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(pixels, 160, 120, Bitmap.Config.ARGB_8888));
        // The second press stops recording. The recorder must finish and leave a thumbnail at
        // Util.createImagePath of more than 300 bytes with the expected two-byte header.
        recorder.findViewById(R.id.recorder_button).performClick();
        assertTrue(recorder.isFinishing());
        byte[] thumbnail = Files.readAllBytes(new File(Util.createImagePath()).toPath());
        assertTrue(thumbnail.length > 300 && thumbnail[0] == (byte) 0xFF && thumbnail[1] == (byte) 0xD8);
        return clip;
    }

    private static void fill(UploadVideoActivity form, String title, int... types) {
        ((EditText) form.findViewById(R.id.up_edit_tx)).setText(title);
        // performClick toggles, so calling fill twice with the same indexes undoes the selection.
        for (int type : types) {
            ((ViewGroup) form.findViewById(R.id.up_selectedtypes_lyt)).getChildAt(type).performClick();
        }
    }

    /** Opens the form as the preview does, sends it, and lets the upload run in the background. */
    private void sendForm(String title, Runnable beforeRun, PausedExecutorService background, int... types) {
        UploadVideoActivity form = (UploadVideoActivity) start(new Intent(app, UploadVideoActivity.class), UploadVideoActivity.class);
        fill(form, title, types);
        form.findViewById(R.id.up_sendvideo_tx).performClick();
        // Finishing at once shows that send was accepted without a question, as happens on Wi-Fi.
        assertTrue(form.isFinishing());
        // beforeRun goes between sending and the paused executor releasing the upload. idle then
        // delivers the handler messages it posted.
        beforeRun.run();
        background.runAll();
        idle(100);
    }

    /** Progress (1) from the start, at least 100 KB apart, of the total, then finished (2). */
    private static String progress(List<int[]> events, int total) {
        StringBuilder whats = new StringBuilder();
        int last = 0;
        for (int[] e : events) {
            whats.append(e[0]);
            assertEquals(total, e[2]);
            // Apart from the finish message (what 2), each progress message must advance at least
            // 100 KB and less than 200 KB past the previous one. For example, 0 → 102400 → 204800.
            assertTrue(e[0] == 2 || e[1] - last >= 102400 && e[1] - last < 2 * 102400);
            last = e[1];
        }
        // At least two progress messages and then one finish, for example "1112".
        assertTrue(whats.toString(), whats.toString().matches("11+2"));
        return whats.toString();
    }

    private void network(int type) {
        Watching.network(type);
        // mNetworkType is refreshed by hand because no broadcast is sent here.
        BuiBuiBaseActivity.mNetworkType = NetworkUtil.getNetworkType(app);
    }

    private static String names(ViewGroup types) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < types.getChildCount(); i++) {
            out.append(i > 0 ? " " : "").append(((TextView) types.getChildAt(i)).getText());
        }
        return out.toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    private Activity next(Class<? extends Activity> expected) {
        return start(shadowOf(app).getNextStartedActivity(), expected);
    }

    private static Activity start(Intent intent, Class<? extends Activity> expected) {
        // The started Intent must target the expected class. The activity is built from that
        // Intent and given 200 ms to settle.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(200);
        return activity;
    }

    /**
     * Registers a new user with the captcha and SMS code the stand-in logs, favourites the given
     * categories, and loads them as MainActivity does after a sign-in.
     */
    private void signUp(String... favourites) throws Exception {
        // nanoTime modulo 10^8, padded to eight digits, gives an eleven-digit number after 137
        // that differs per run.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        ApiClient api = ApiClient.getInstance();
        api.fetchCaptcha((bitmap, captcha, status) -> reply = captcha);
        String captcha = (String) await();
        // The captcha answer and the SMS code are read back from the server log with
        // Backend.lastMatch.
        api.requestVerifyCode(phone, "", captcha, Backend.lastMatch("captcha " + captcha + " = (\\w+)"), (code, detail) -> reply = code);
        assertEquals(9, await());
        api.register(new UserInfo(phone, "secret1"), Backend.lastMatch("SMS to " + phone + ": verify code (\\d+)"), (code, detail) -> reply = code);
        assertEquals(11, await());
        for (String id : favourites) {
            Backend.server("/video/like_category_create", "leo-session", ApiClient.getSessionId(), "category-id", id);
        }
        // cachedList is set to null first so that waiting for a non-null value sees this load. Its
        // size must then equal the number of favourites given.
        AppConstants.cachedList = null;
        api.loadLikeCategories(new MainFavoriteCategoryCallback(null), ApiClient.getSessionId(), null);
        waitFor(() -> AppConstants.cachedList != null);
        assertEquals(favourites.length, AppConstants.cachedList.size());
    }

    private Object await() throws InterruptedException {
        reply = null;
        waitFor(() -> reply != null);
        return reply;
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body of the URL into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
