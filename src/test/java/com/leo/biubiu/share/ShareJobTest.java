/*
 * Exercises sharing through real screens and the share dialog. WeChat requests are observed
 * through IWXAPI.lastRequest(), Weibo posts through the AsyncWeiboRunner log tag, and results
 * through toasts. Each test reaches the dialog through a helper, homeTopList with shareFromList or
 * detailPage, presses a dialog button with Watching.dialogButton, then waits for the effect. setUp
 * resets state that would otherwise carry across tests in one process: the media player's reported
 * media, the application's access token and the Weibo preferences. tearDown clears the Weibo token
 * property that one test sets.
 */
package com.leo.biubiu.share;

import static com.leo.biubiu.Watching.dialogButton;
import static com.leo.biubiu.Watching.idle;
import static com.leo.biubiu.Watching.text;
import static com.leo.biubiu.Watching.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.TopBiuVideoFragment;
import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.accountFeature.FullScreenPlayerActivity;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.dialog.ShareDialog;
import com.leo.biubiu.player.VideoListPlayer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a video as a user does it: the share button of the home list or the detail page opens
 * the share dialog; WeChat gets the request built from that video, Weibo signs in and posts the
 * status, cancelling reports cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 20000 ms duration and no preparation delay, so the list
        // players can prepare their videos.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Clears the sign-in left by an earlier test, so the Weibo test starts without a token.
        BuiBuiAplication.getInstance().accessToken = null;
        // commit() rather than apply() makes the clearing complete before the test goes on.
        app.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so a token set in one test does not reach the
        // next.
        System.clearProperty("biubiu.weibo.token");
    }

    @Test
    public void weChatSessionFromList() throws Exception {
        // WeChat must be present; without it button1 only shows the unsupported toast, as the
        // dismiss test shows.
        installWeChat();
        MainActivity main = homeTopList();
        VideoInfo video = shareFromList(main);
        // The wait below compares by identity, so any new request object counts as a new send.
        SendMessageToWX.Req before = IWXAPI.lastRequest();
        dialogButton(R.id.button1);
        waitFor(() -> IWXAPI.lastRequest() != before);
        // button1 sends to the session scene.
        assertRequest(IWXAPI.lastRequest(), video, SendMessageToWX.Req.WXSceneSession);
    }

    @Test
    public void weiboSignsInThenPostsFromDetailPage() throws Exception {
        // Three comma-separated fields; the first two come back below as the token and uid saved
        // by TokenStore.
        System.setProperty("biubiu.weibo.token", "wb-token-7,5001,3600");
        VideoDetailActivity detail = detailPage().get();
        detail.findViewById(R.id.share_button_layout).performClick();
        // button3 is Weibo; it opens a send dialog prefilled with the video's title.
        dialogButton(R.id.button3);
        Dialog send = ShadowDialog.getLatestDialog();
        EditText text = send.findViewById(R.id.edittext_view);
        assertEquals("Watch this video on BiuBiu: “Kickflip at the pier”", text.getText().toString());
        // The added words must reach the posted status, as the final check shows.
        text.append(" watch!");

        // The first press only signs in: the token is saved, the dialog stays open and nothing is
        // posted.
        send.findViewById(R.id.send_button).performClick();
        idle(100);
        assertEquals("wb-token-7", TokenStore.loadToken(app).getToken());
        assertEquals("5001", TokenStore.loadToken(app).getUid());
        assertTrue(send.isShowing());
        assertTrue(posted().isEmpty());

        // With a token saved, the second press posts and closes the dialog.
        send.findViewById(R.id.send_button).performClick();
        assertFalse(send.isShowing());
        waitFor(() -> app.getString(R.string.video_shere_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject status = new JSONObject(posted().get(0));
        // The status text is the edited text followed directly by the share URL for video 3.
        assertEquals(text.getText() + "http://share.videoapp.example/share?video=3", status.getString("text"));
        assertEquals("480x270", status.getString("pic_size"));
    }

    @Test
    public void cancelFromListSendsNothingAndFreesThePlayer() throws Exception {
        MainActivity main = homeTopList();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // this finds the fragment at position 1, the Top list.
        VideoListPlayer list = ((TopBiuVideoFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1")).getListController();
        SendMessageToWX.Req before = IWXAPI.lastRequest();
        shareFromList(main);
        Dialog share = ShadowDialog.getLatestDialog();
        // While the dialog is up the list's playback cannot resume; once cancel has dismissed it,
        // it can.
        assertFalse(list.resumePlayback());
        // The count before cancelling lets the test prove that cancelling shows no toast.
        int toasts = ShadowToast.shownToastCount();
        share.findViewById(R.id.cancel_button).performClick();
        // Gives the dismiss handling time to run before its effects are checked.
        idle(1000);
        assertFalse(share.isShowing());
        assertSame(before, IWXAPI.lastRequest());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(list.resumePlayback());
    }

    /** ShareDismissListener's rule: a dismiss counts as cancel unless a WeChat share was started. */
    @Test
    public void dismissIsCancelUnlessAWeChatShareStarted() throws Exception {
        // An id and a cover URL on the test server are enough for the dialog; the timeline share
        // waits for that cover to load.
        VideoInfo video = new VideoInfo();
        video.id = "1";
        video.snapshotUrl = System.getProperty("biubiu.server") + "/files/cover/1.png";
        Activity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class,
                new Intent().putExtra("video_data", video)).setup().get();
        List<String> events = new ArrayList<>();
        // One controller serves all four rounds; its listener records each callback in order.
        ShareDialogController controller = new ShareDialogController();
        controller.setListener(new ShareCallback() {
            public void onDismissed() { events.add("dismissed"); }
            public void onCancelled() { events.add("cancelled"); }
            public void onShown() { events.add("shown"); }
        });
        // Round order matters: WeChat is installed before round 2, so rounds 0 and 1 run without
        // it and rounds 2 and 3 run with it.
        int[] buttons = {R.id.button1, R.id.cancel_button, R.id.button2, R.id.button3};
        for (int i = 0; i < buttons.length; i++) {
            if (i == 2) {
                installWeChat();
            }
            controller.showShareDialog(activity, video);
            idle(100);
            dialogButton(buttons[i]);
            if (i == 0) {
                // Without WeChat, button1 shows the unsupported toast, and its dismiss counts as
                // cancel.
                assertEquals(app.getString(R.string.weixin_unspport_hint), ShadowToast.getTextOfLatestToast());
            }
        }
        // Trace: round 0, WeChat missing, cancelled; round 1, cancel button, cancelled; round 2,
        // WeChat timeline share started, dismissed; round 3, button3, not a WeChat share,
        // cancelled. Each round is preceded by shown.
        assertEquals(List.of("shown", "cancelled", "shown", "cancelled", "shown", "dismissed", "shown", "cancelled"), events);
        // the timeline button's share goes out once the cover is loaded
        waitFor(() -> IWXAPI.lastRequest().scene == SendMessageToWX.Req.WXSceneTimeline);
    }

    /** A listener set for all three items learns which one was tapped. */
    @Test
    public void eachItemPassesItsIndex() {
        // A bare dialog on a plain activity, with no controller, so only the dialog's own wiring
        // is tested.
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<Integer> which = new ArrayList<>();
        DialogInterface.OnClickListener listener = (d, w) -> which.add(w);
        dialog.setFirstListener(listener);
        dialog.setSecondListener(listener);
        dialog.setThirdListener(listener);
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3}) {
            dialog.findViewById(id).performClick();
        }
        // Indexes follow the button order, 0 to 2.
        assertEquals(List.of(0, 1, 2), which);
    }

    /** The Weibo results that come back to a screen: 0, 1 and 2 have toasts, other codes none. */
    @Test
    public void weiboResultCodesMapToToasts() throws Exception {
        ActivityController<VideoDetailActivity> detail = detailPage();
        // The index is the result code; code 2's toast joins fail with the error message; code 3
        // shows no toast, so after a reset the latest toast is null.
        String[] toasts = {"success", "cancel", "failError Message: no network", null};
        for (int code = 0; code < toasts.length; code++) {
            // Without the reset, code 3 would see code 2's toast as the latest.
            ShadowToast.reset();
            // newIntent delivers the result to the page that is already running, as a result
            // coming back to the screen would.
            detail.newIntent(new Intent(app, VideoDetailActivity.class).putExtra("videoid", "3")
                    .putExtra("weibo_resp_errcode", code).putExtra("weibo_resp_errmsg", "no network"));
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
        }
    }

    private static void assertRequest(SendMessageToWX.Req req, VideoInfo video, int scene) {
        // The scene and every message field are derived from the shared video: its id in the URL,
        // its title, the fixed description and a thumbnail decoded to check its 144-pixel width.
        assertEquals(scene, req.scene);
        assertEquals("http://share.videoapp.example/share?video=" + video.id, req.message.mediaObject.webpageUrl);
        assertEquals(video.title, req.message.title);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_share_description), req.message.description);
        assertEquals(144, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    private void installWeChat() {
        // A bare PackageInfo under WeChat's package name makes the shadow package manager report
        // it as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private static List<String> posted() {
        List<String> statuses = new ArrayList<>();
        // Each post is logged as "posted " followed by the status JSON, so the JSON starts after
        // those 7 characters.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AsyncWeiboRunner")) {
            if (item.msg.startsWith("posted ")) {
                statuses.add(item.msg.substring(7));
            }
        }
        return statuses;
    }

    /** The main screen on the home tab's Top list, its videos loaded from the backend stand-in. */
    private static MainActivity homeTopList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mf_one selects the home tab, then tab2_text selects the Top list within it.
        main.findViewById(R.id.mf_one).performClick();
        main.findViewById(R.id.tab2_text).performClick();
        // Rows exist once a share button can be found; the idle afterwards lets the rest of the
        // loading settle.
        waitFor(() -> main.findViewById(R.id.share_button_layout) != null);
        idle(1000);
        return main;
    }

    /** Presses the share button of the list's first video row and returns that row's video. */
    private static VideoInfo shareFromList(MainActivity main) {
        View share = main.findViewById(R.id.share_button_layout);
        View row = share;
        // Walks up from the button to the direct child of the ListView, which is the row, so the
        // row's position and item can be looked up.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        share.performClick();
        idle(100);
        ListView list = (ListView) row.getParent();
        // findViewById returns the first match in the view tree, so this is the row of the first
        // share button found.
        return (VideoInfo) list.getItemAtPosition(list.getPositionForView(row));
    }

    /** The detail page as a list row opens it, for the seed video 3 ("Kickflip at the pier"). */
    private ActivityController<VideoDetailActivity> detailPage() throws Exception {
        // These are the extras a list row passes; video 3 is the one whose title the wait below
        // looks for.
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("videoid", "3").putExtra("videolist", true);
        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        // The page is ready once its share button is shown and the title appears somewhere in the
        // window.
        waitFor(() -> detail.get().findViewById(R.id.share_button_layout).isShown()
                && text(detail.get().getWindow().getDecorView()).contains("Kickflip at the pier"));
        idle(1000);
        return detail;
    }
}
