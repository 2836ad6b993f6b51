/*
 * Drives the home screen end to end for a signed-in user with one favoured category. The single
 * test walks the Following list through inline playback, danmaku motion, mute, resume, refresh and
 * load-more, then switches to the Top biu tab and re-creates the Following fragment's view. Three
 * static helpers act for the host and are shared with other tests: favour sets a category through
 * ApiClient and waits for its callback, frames draws the danmaku view on a timed cadence, and drag
 * feeds a pull gesture. Sign-in and favouring come before launchMain, so the first load already
 * sees the account and the category.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.widget.LeoVideoView;
import com.leo.biubiu.widget.XListView;
import com.leo.biubiu.widget.XListViewHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The home tab as a signed-in user meets it: the Following list (videos of the favoured
 * categories) and the Top biu list fill from the backend stand-in, pull to refresh and load more
 * ask the server again, and the first row plays inline with its danmaku flying.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListJobTest {

    @Test
    public void followingListPlaysInlineWithDanmakuAndPages() throws Exception {
        signIn("13800000001", "biubiu01");
        favour("1", true);
        MainActivity main = launchMain();
        main.findViewById(R.id.mf_one).performClick();
        VideoListPlayer player = main.mainFragment.mMainlistFragment.getListAdapter();
        XListView list = player.getListView();
        waitFor(() -> player.isPlaying());
        assertTrue(text(list).contains("Kitten and the box"));
        // Two videos are expected because only category 1 is favoured at this point. The first
        // child's zero height is the list's collapsed pull-to-refresh header (it is cast to
        // XListViewHeader further down), not a video row.
        assertEquals(2, player.getVideoList().size());
        assertEquals(0, list.getChildAt(0).getHeight());

        // The clip comes through com.leo.cache into the cache folder; the danmaku from /comment/request.
        File clip = new File(AppConstants.videoCacheDir, "6.mp4");
        // Comparing byte lengths with the seed file means the clip counts as cached only once it
        // has fully landed, not as soon as the file first appears.
        waitFor(() -> clip.length() == new File("stubs/server/seed.mp4").length());
        LeoDanmakuView danmaku = (LeoDanmakuView) main.findViewById(R.id.danmaku_player);
        waitFor(() -> contents(danmaku).contains("box > toy"));
        DanmakuItem first = (DanmakuItem) danmaku.getParser().get(0);
        // A new danmaku item starts at the view's right edge, with xPos equal to the width, and
        // moves left as frames are drawn.
        assertEquals(danmaku.getWidth(), first.xPos);
        frames(danmaku, 5);
        int x = first.xPos;
        assertTrue(x < danmaku.getWidth());
        frames(danmaku, 10);
        // Ten more frames move the item by exactly ten steps, so each draw advances xPos by
        // first.step once. For example, with x = 900 and step = -4 the item sits at 860; the
        // leftward movement checked above means step is negative.
        assertEquals(x + 10 * first.step, first.xPos);

        // Muting keeps the media volume to give back on unmuting.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        player.toggleMute();
        player.toggleMute();
        // savedVolume is kept as a fraction of the stream maximum. A level of 3 on a stream whose
        // maximum is 15 is stored as 0.2.
        assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AppConstants.savedVolume, 0.001f);
        LeoVideoView video = (LeoVideoView) player.getPlayerLayout().findViewById(R.id.video_player);
        // After the second toggle the MediaPlayer's own volume is back at full (1.0), separately
        // from the stream level saved above.
        assertEquals(1f, shadowOf(video.getMediaplayer()).getLeftVolume(), 0f);

        // Paused off screen, the row asked for again plays on where it was.
        video.pause();
        player.getPlayerLayout().setVisibility(View.INVISIBLE);
        // A paused video with a hidden layout acts like a row that has scrolled away. isPlaying is
        // checked on the same LeoVideoView instance, so playback resumes in the existing view.
        player.updatePlayingItem();
        assertTrue(video.isPlaying());

        // Pulled down past the header, the list asks for its first page again.
        drag(list, 300);
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        // Once the refresh ends, the header has shrunk back to zero visible height.
        assertEquals(0, ((XListViewHeader) list.getChildAt(0)).getVisibleHeight());
        // The captured request carries only the session key, the same shape as a first-page load.
        assertNotNull(Backend.lastMatch("like_video_query (\\{\"leo-session\":\"\\w+\"\\})"));

        // The footer asks for the page after it by the keys the first page gave; there is none. The
        // videos shown stay, also with no favourites cached (since dropped on the Find tab).
        AppConstants.cachedList.clear();
        list.getFootView().performClick();
        // The pattern pins the keys the first page produced: its req-session head and pre-page 1.
        assertNotNull(Backend.lastMatch("like_video_query \\{\"leo-session\":\"\\w+\",(\"req-session\":\"\\d+\",\"pre-page\":\"1\")\\}"));
        waitFor(() -> list.getFootView().isLoadOver());
        assertEquals(2, player.getVideoList().size());

        // Top biu: the most commented videos, signed in or not; the first row plays when shown.
        main.findViewById(R.id.tab2_text).performClick();
        VideoListPlayer top = main.mainFragment.mTopBiuVideoFragment.getListController();
        waitFor(() -> top.isPlaying());
        assertTrue(top.getVideoList().size() >= 8);
        // The Following player is stopped when the Top biu tab's player takes over.
        assertTrue(!player.isPlaying());

        // The pager may drop the Following page's view and make it again.
        MainListFragment following = main.mainFragment.mMainlistFragment;
        // Detaching and then attaching the same fragment instance destroys its view and builds it
        // again. executePendingTransactions applies each step before the next one, and a non-null
        // view afterwards shows the layout was rebuilt.
        main.getSupportFragmentManager().beginTransaction().detach(following).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(following).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(following.getView());
    }

    /** Favours a category for the signed-in account, or stops, as the Find tab's button does. */
    static void favour(String category, boolean on) throws InterruptedException {
        // The one-slot array lets the anonymous callback write a result that the waiting lambda
        // reads. null means no reply yet, "ok" means success, and anything else is the failure
        // message.
        String[] done = {null};
        com.leo.biubiu.callback.ResultCallback reply = new com.leo.biubiu.callback.ResultCallback() {
            public void onResult(Object o) {
                done[0] = "ok";
            }

            public void onFailed(String m, int c) {
                done[0] = m;
            }
        };
        if (on) {
            ApiClient.getInstance().createLikeCategory(ApiClient.getSessionId(), category, reply);
        } else {
            ApiClient.getInstance().deleteLikeCategory(ApiClient.getSessionId(), category, 0, reply);
        }
        waitFor(() -> done[0] != null);
        // On failure, the server's message appears in the assertion output instead of "ok".
        assertEquals("ok", done[0]);
    }

    static String contents(LeoDanmakuView view) {
        // Joins each parsed item's text with newlines so that a substring check can find one
        // comment among many. The cast fails if the parser holds anything other than DanmakuItem.
        StringBuilder out = new StringBuilder();
        for (Object item : view.getParser()) {
            out.append(((DanmakuItem) item).content).append('\n');
        }
        return out.toString();
    }

    /** The host's part: the display draws a frame each 30 ms tick, as a device's screen does. */
    static void frames(LeoDanmakuView view, int count) {
        // One off-screen bitmap the size of the view is reused for every frame. The view must
        // already be laid out, because createBitmap throws on a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Idling 30 ms before each draw gives the view's timing the same gap a screen refresh
            // would.
            idle(30);
            view.draw(canvas);
        }
    }

    /** A finger pulling the list down by dy pixels in steps, then lifted. */
    static void drag(XListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Each of the ten MOVE events adds a tenth of dy, using integer division. With dy = 300
        // the finger goes 50, 80 … 320, 10 ms apart, then lifts at 200 ms at the full distance.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 20 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 20 + dy, 0));
    }
}
