/*
 * Exercises the account page's own lists in one long scenario against the server at the
 * biubiu.server property. It signs in as an uploader, uploads a clip over raw HTTP and favours two
 * categories. It then signs in as a second user to comment twice, and signs back in so the badges
 * count those comments. Each list screen is opened from MainActivity in turn, relying on what
 * earlier steps left: the uploaded title, the deleted clip and the cached favourites. A second
 * test checks that the uploads request, made signed out, reports the server's refusal through
 * onError.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.accountFeature.FullScreenPlayerActivity;
import com.leo.biubiu.accountFeature.MyBiuVideoActivity;
import com.leo.biubiu.accountFeature.MyRleaseActivity;
import com.leo.biubiu.accountFeature.MyfavoriteActivity;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.widget.LeoVideoView;
import com.leo.biubiu.widget.XListView;
import com.leo.biubiu.widget.XListViewFooter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;

/**
 * The account page's own lists: the unread badges (lowered by reading a commented clip), uploads (played full screen, deleted in edit
 * mode), videos the user commented on, and favourite categories (deleted, the last one after a
 * dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsJobTest {

    @Test
    public void ownListsShowAndDelete() throws Exception {
        // Someone else comments twice on a clip Ada uploaded; Ada favours two categories.
        signIn("13800000003", "biubiu03");
        // nanoTime makes the title unique, so the text searches cannot match a clip left behind by
        // an earlier run.
        String title = "Ollie " + System.nanoTime();
        String video = upload(title);
        HomeListJobTest.favour("1", true);
        HomeListJobTest.favour("3", true);
        signIn("13800000002", "biubiu02");
        for (int i = 0; i < 2; i++) {
            int[] done = {-9};
            // The comment body is a JSON array of five strings. The callback only records the
            // status, and -9 means no reply has arrived yet.
            ApiClient.getInstance().commitComment(new JSONArray().put("1").put("rad " + i).put("255").put("Xiaoyu").put("4").toString(),
                    video, "10003", (status, json) -> done[0] = status);
            waitFor(() -> done[0] != -9);
        }
        signIn("13800000003", "biubiu03");

        MainActivity main = launchMain();
        TextView badge = (TextView) main.findViewById(R.id.comment_count_tx);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        int unread = Integer.parseInt(badge.getText().toString());
        // The badge must show at least four, more than the two comments posted here, so other
        // unread comments are already counted.
        assertTrue(unread > 3);
        main.findViewById(R.id.mf_three).performClick();
        idle(500);

        // Reading her seed clip 6 (one unread comment), as its comment notification opens it,
        // lowers both badges by one.
        start(new Intent(main, VideoDetailActivity.class).putExtra("videoid", "6"));
        // The badge drops by exactly one, for example from 5 to 4, because clip 6 has a single
        // unread comment. new_publish_counttx must then show the same number.
        waitFor(() -> badge.getText().toString().equals(String.valueOf(unread - 1)));
        assertEquals(String.valueOf(unread - 1), ((TextView) main.findViewById(R.id.new_publish_counttx)).getText().toString());

        // Uploads: opening them clears the badge; the new clip shows its two new biu.
        main.findViewById(R.id.my_publish_lyt).performClick();
        // The badge is gone as soon as the uploads entry is tapped, before the uploads screen has
        // started.
        assertEquals(View.GONE, badge.getVisibility());
        MyRleaseActivity uploads = start(shadowOf(main).getNextStartedActivity());
        XListView list = (XListView) uploads.findViewById(R.id.my_upload_list);
        waitFor(() -> text(list).contains(title));
        // Child 0 is the list header, so the newest upload is child 1, which matches adapter item
        // 0 below.
        assertTrue(text(list.getChildAt(1)).contains("Biu 2"));

        // A row rebound to a clip without a thumbnail shows the placeholder, not the old picture.
        ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.video_thumb);
        // Waiting until a real picture replaces the placeholder ensures that the later placeholder
        // check really reflects a rebind.
        waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.default_snapshot);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        String snapshot = ((VideoInfo) rows.getItem(0)).snapshotUrl;
        ((VideoInfo) rows.getItem(0)).snapshotUrl = "";
        // Rebinding into the same convertView reuses its ImageView. An empty snapshotUrl must
        // reset it to the placeholder instead of keeping the previous picture.
        rows.getView(0, list.getChildAt(1), list);
        assertEquals(R.drawable.default_snapshot, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        ((VideoInfo) rows.getItem(0)).snapshotUrl = snapshot;

        // A load-more that fails for want of a network keeps the rows listed.
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // With no active network, load-more must leave both the list and the edit button visible.
        uploads.onLoadMore();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, uploads.findViewById(R.id.edit_button).getVisibility());
        network(ConnectivityManager.TYPE_WIFI);

        // Its thumbnail plays it full screen, muted by a tap, and back.
        list.getChildAt(1).findViewById(R.id.video_thumb).performClick();
        FullScreenPlayerActivity full = start(shadowOf(uploads).getNextStartedActivity());
        LeoVideoView player = (LeoVideoView) full.findViewById(R.id.video_player);
        waitFor(() -> player.isPlaying());
        AudioManager audio = (AudioManager) full.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        full.findViewById(R.id.mute_button).performClick();
        // Mute sets the MediaPlayer's own volume to 0 and unmute sets it back to 1, read through
        // its shadow.
        assertEquals(0f, shadowOf(player.getMediaplayer()).getLeftVolume(), 0f);
        full.findViewById(R.id.mute_button).performClick();
        assertEquals(1f, shadowOf(player.getMediaplayer()).getLeftVolume(), 0f);
        full.findViewById(R.id.full_screen_back).performClick();
        assertTrue(full.isFinishing());

        // Edit mode shows the delete buttons; delete asks, then the clip is gone here and on the server.
        uploads.findViewById(R.id.edit_button).performClick();
        View delete = list.getChildAt(1).findViewById(R.id.user_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Delete this video?"));
        // button2 confirms the delete; the row then disappears and the server records the removal.
        dialog.findViewById(R.id.button2).performClick();
        waitFor(() -> !text(list).contains(title));
        // The pattern checks that the removal request carried the session and the id returned by
        // upload.
        assertNotNull(Backend.lastMatch("(/video/remove \\{\"leo-session\":\"\\w+\",\"video\":\"" + video + "\"\\})"));

        // Videos Ada commented on.
        main.findViewById(R.id.my_biued_lyt).performClick();
        MyBiuVideoActivity biued = start(shadowOf(main).getNextStartedActivity());
        waitFor(() -> text(biued.getWindow().getDecorView()).contains("Guitar in the subway"));
        // Reloaded, the list still offers its next page as after the first load.
        XListViewFooter footer = ((XListView) biued.findViewById(R.id.my_biuvideo_list)).getFootView();
        assertFalse(footer.isLoadOver());
        // The footer is forced into loading and the list refreshed. This checks that a refresh
        // takes the footer out of loading and still offers more, as after the first load.
        footer.setState(XListViewFooter.STATE_LOADING);
        biued.onRefresh();
        waitFor(() -> footer.getState() != XListViewFooter.STATE_LOADING);
        assertFalse(footer.isLoadOver());

        // Another user's uploads, first without a network, then retried with one.
        String ada = Backend.server("/account/sign_in", "phone-no", "13800000003", "user-pwd", "biubiu03").getString(3);
        shadowOf(net).setActiveNetworkInfo(null);
        MyRleaseActivity others = start(new Intent(main, MyRleaseActivity.class)
                .putExtra(AppConstants.sessionIdKey, ada).putExtra(AppConstants.nicknameKey, "Ada"));
        View offline = others.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, offline.getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        // Tapping the offline view retries now that Wi-Fi is back; the list appears and the
        // offline view goes.
        offline.performClick();
        waitFor(() -> others.findViewById(R.id.my_upload_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.getVisibility());

        // Favourites: two of six places; the first goes at once, the last after the dialog.
        main.findViewById(R.id.my_favo_lyt).performClick();
        MyfavoriteActivity favourites = start(shadowOf(main).getNextStartedActivity());
        GridView grid = (GridView) favourites.findViewById(R.id.fav_grid);
        waitFor(() -> text(grid).contains("Skateboarding"));
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(text(grid).contains("Cats"));
        // The first removal happens at once. With one favourite left, the same button opens a
        // confirmation dialog instead.
        grid.getChildAt(0).findViewById(R.id.fa_control_tx).performClick();
        waitFor(() -> !text(grid).contains("Cats"));
        grid.getChildAt(0).findViewById(R.id.fa_control_tx).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Leave this channel?"));
        dialog.findViewById(R.id.button2).performClick();
        waitFor(() -> !text(grid).contains("Skateboarding"));
        // cachedList ends empty, so the cached favourites follow the deletions.
        assertFalse(AppConstants.cachedList.size() > 0);
    }

    @Test
    public void ownUploadsSignedOutReportTheServersRefusal() throws Exception {
        // Null credentials leave the client signed out.
        signIn(null, null);
        String[] refusal = {null};
        ApiClient.getInstance().requestVideoBySession(new VideoErrorListener() {
            public void onVideoDataLoadFinished(ArrayList list, int requestType) {
            }

            public void onVideoCommentLoadFinished(ArrayList list) {
            }

            public void onCategoryDataLoadFinished(ArrayList list) {
            }

            public void onError(String message, int status) {
                refusal[0] = message;
            }
        }, null, 0);
        waitFor(() -> refusal[0] != null);
        // The server's refusal code arrives as the message string.
        assertEquals("6", refusal[0]);
    }

    /** Ada's upload, sent as the upload screen sends it: the request, the picture, then the clip. */
    private static String upload(String title) throws Exception {
        // The picture is a fixed small image; only its byte length matters to the request headers.
        byte[] picture = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        byte[] clip = Files.readAllBytes(Paths.get("stubs/server/seed.mp4"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is the JSON request, the picture bytes and the clip bytes back to back. The
        // thumb-size and video-size headers give the byte counts that separate the three parts.
        body.write(new JSONObject().put("leo-session", ApiClient.getSessionId()).put("video-title", title)
                .put("video-location", "Shenzhen").put("category-id", new JSONArray()).toString().getBytes("UTF-8"));
        body.write(picture);
        body.write(clip);
        // The base URL comes from the biubiu.server system property. If it is unset, the URL has
        // no protocol and the constructor throws.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("biubiu.server") + "/upload/1_1/upload_video").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("thumb-size", String.valueOf(picture.length));
        post.setRequestProperty("video-size", String.valueOf(clip.length));
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toByteArray());
        }
        JSONArray reply = new JSONArray(new String(post.getInputStream().readAllBytes(), "UTF-8"));
        // Index 1 of the reply array holds the new video's id.
        return reply.getString(1);
    }
}
