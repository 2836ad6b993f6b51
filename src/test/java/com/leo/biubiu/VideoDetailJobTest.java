/*
 * Two tests of a video's detail page and the comment calls behind it. The first signs in, posts 21
 * comments, opens the second Top biu row and walks the page: the first page of comments, loading
 * more, play with danmaku, buffering, pause, danmaku off, the author's page, playing to the end
 * and leaving. The second checks the body of one comment request, then that listener-less calls
 * return quietly once the network is gone. tap sends a single touch and waits out the double-tap
 * window so the page treats it as a single tap. Backend and the ApiClient singleton are shared
 * between both tests.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.util.JsonStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A video's page opened from the Top biu list: its info, its comments a page at a time, play and
 * pause with danmaku, danmaku off, the author's page, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobTest {

    @Test
    public void detailShowsInfoPagesCommentsAndPlays() throws Exception {
        signIn("13800000003", "biubiu03");
        // More comments than one page holds, on the most commented video.
        for (int i = 0; i < 21; i++) {
            // -9 marks no reply yet; the callback overwrites it with the returned status.
            int[] done = {-9};
            ApiClient.getInstance().commitComment(new JSONArray().put("1").put("again " + i).put("255").put("Ada").put("7").toString(),
                    "3", "10003", (status, json) -> done[0] = status);
            // Each post waits for its reply, so the 21 comments reach the server in order.
            waitFor(() -> done[0] != -9);
        }
        MainActivity main = launchMain();
        main.findViewById(R.id.tab2_text).performClick();
        VideoListPlayer top = main.mainFragment.mTopBiuVideoFragment.getListController();
        // Waits for a second list child as well, because child 1 is the row that gets tapped.
        waitFor(() -> top.getVideoList().size() > 0 && top.getListView().getChildCount() > 1);
        idle(500);
        top.getListView().getChildAt(1).findViewById(R.id.head_layout).performClick();
        // Builds the detail page from the intent that main started; setup runs it through create,
        // start and resume.
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoDetailActivity detail = screen.get();
        // One page holds 20 comments. The page starts from the newest ("again 20"), so the older
        // "clean landing" must not be shown yet.
        waitFor(() -> detail.comments.size() == 20);
        String page = text(detail.getWindow().getDecorView());
        for (String shown : new String[] {"Kickflip at the pier", "Shenzhen", "Skateboarding", "again 20"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }
        assertEquals("Ada", ((TextView) detail.findViewById(R.id.nickname)).getText().toString());
        assertFalse(page.contains("clean landing"));

        // The footer asks for the comments before the last one shown and adds them below.
        ViewGroup content = (ViewGroup) detail.scrollView.getChildAt(0);
        // The last child of the scroll content is the footer that loads more.
        content.getChildAt(content.getChildCount() - 1).performClick();
        waitFor(() -> detail.comments.size() > 20);
        assertTrue(text(detail.commentList).contains("clean landing"));

        // A tap on the video plays it with its danmaku; another pauses it.
        tap(detail.videoLayout);
        // More than 20 parsed danmaku means the page's comments arrived as danmaku, and the first
        // one parsed is the older "clean landing".
        waitFor(() -> detail.videoView.isPlaying() && detail.danmakuView.getParser().size() > 20);
        assertEquals("clean landing", ((DanmakuItem) detail.danmakuView.getParser().get(0)).content.toString());
        // Buffering (701) shows the spinner; its end (702) hides it again.
        shadowOf(detail.videoView.getMediaplayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, detail.loadingView.getVisibility());
        shadowOf(detail.videoView.getMediaplayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, detail.loadingView.getVisibility());
        // The second tap pauses and brings the play button back.
        tap(detail.videoLayout);
        assertFalse(detail.videoView.isPlaying());
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());

        // More, then danmaku off.
        detail.findViewById(R.id.more_button).performClick();
        detail.findViewById(R.id.dan_button_layout).performClick();
        assertTrue(detail.danDisabled);
        assertEquals(detail.getString(R.string.video_item_mute_close), ((TextView) detail.findViewById(R.id.dan_action_text)).getText().toString());

        // The author's page with the author's counts from the server.
        detail.findViewById(R.id.v_detail_goaccount).performClick();
        // The author link starts OtherAccountInfoActivity, which is launched here from the
        // recorded intent.
        OtherAccountInfoActivity author = start(shadowOf(detail).getNextStartedActivity());
        TextView published = (TextView) author.findViewById(R.id.other_publishcount_tx);
        // The published count reads "0" until the server's counts arrive, so a change shows the
        // reply was applied.
        waitFor(() -> !"0".equals(published.getText().toString()));
        assertTrue(text(author.getWindow().getDecorView()).contains("Ada"));

        // Played on to its end (20 s), the clip stops with its progress updates.
        tap(detail.videoLayout);
        // Moves past the clip's 20 s end; completion must return playState to stateIdle and remove
        // the pending progress task.
        idle(20000);
        assertEquals(detail.stateIdle, detail.playState);
        assertFalse(detail.handler.hasCallbacks(detail.progressTask));

        // Left while playing again, the page stops the clip and its progress updates.
        tap(detail.videoLayout);
        waitFor(() -> detail.videoView.isPlaying());
        detail.findViewById(R.id.back_button).performClick();
        assertTrue(detail.isFinishing());
        // Drives the rest of the lifecycle; afterwards playback must have stopped and no progress
        // callback may remain queued.
        screen.pause().stop().destroy();
        assertFalse(detail.videoView.isPlaying());
        assertFalse(detail.handler.hasCallbacks(detail.progressTask));
    }

    @Test
    public void commentRequestsKeepTheirOrderAndFailQuietly() throws Exception {
        // the oldest comments first when asked so
        ApiClient api = ApiClient.getInstance();
        // The callback does nothing because only the request body is checked.
        api.requestComments(new ResultCallback() {
            public void onResult(Object result) {
            }

            public void onFailed(String message, int code) {
            }
        }, "3", null, true, false);
        // Backend.lastMatch is given a regular expression, so the braces are escaped. The request
        // must name video "3", with account true and range-reverse false.
        assertNotNull(Backend.lastMatch("(/comment/1_2/request \\{\"video\":\"3\",\"account\":true,\"range-reverse\":false\\})"));

        // offline, requests made without a listener fail quietly, also with danmaku cached
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        api.requestCommentsForVideo("3", null);
        // Waits for the danmaku for video "3" to be in the cache before cutting the network.
        waitFor(() -> JsonStore.getInstance().loadDanmaku("3").size() > 0);
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no listener to tell, both calls must return without throwing.
        api.requestCommentsForVideo("3", null);
        api.requestMostCommentVideos(null, false);
        // Restores Wi-Fi so later tests start online.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** A finger tapping the view once, then the double-tap wait running out. */
    static void tap(View view) {
        // Both events share one down time, as a single gesture's events do.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The finger lifts 50 ms after touching down at (50, 50) in the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // 500 ms runs past the double-tap timeout, which is 300 ms by default, so the tap is
        // handled as a single tap.
        idle(500);
    }
}
