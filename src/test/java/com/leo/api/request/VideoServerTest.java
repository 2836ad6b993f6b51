package com.leo.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.leo.account.UserInfo;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.TaggedPair;
import com.leo.biubiu.data.VideoInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Video lists and comments through ApiClient, volley and the app's callbacks and JsonParser,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoServerTest {

    private final ApiClient api = ApiClient.getInstance();
    private Object reply;

    private Object await() throws InterruptedException {
        for (int i = 0; i < 400 && reply == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Object got = reply;
        reply = null;
        return got;
    }

    private static VideoInfo find(ArrayList videos, String title) {
        for (Object v : videos) {
            if (((VideoInfo) v).title.equals(title)) {
                return (VideoInfo) v;
            }
        }
        throw new AssertionError(title + " not in the list");
    }

    @Test
    public void categoryVideoListIsParsed() throws Exception {
        CategoryInfo category = new CategoryInfo();
        category.id = "3";
        api.requestCategoryVideo(category, new VideoErrorListener() {
            public void onVideoDataLoadFinished(ArrayList data, int type) {
                reply = data;
            }
            public void onVideoCommentLoadFinished(ArrayList data) {
            }
            public void onCategoryDataLoadFinished(ArrayList data) {
            }
            public void Error(String msg, int statusCode) {
                reply = msg;
            }
        }, 0);
        ArrayList videos = (ArrayList) await();
        assertEquals("Skateboarding", category.name);
        assertEquals("Ada", category.nickname);
        assertEquals("7", category.avatarIndex);
        assertEquals(String.valueOf(videos.size()), category.videoCount);
        assertNotNull(category.paging.first);

        VideoInfo both = find(videos, "Skewers and skaters");
        assertEquals("Momo", both.nickname);
        assertEquals("1", both.avatar);
        assertEquals("Chengdu", both.location);
        assertEquals(2, both.tags.size());
        assertEquals("Skateboarding", ((TaggedPair) both.tags.get(1)).value);
        VideoInfo older = find(videos, "Kickflip at the pier");
        assertTrue(Integer.parseInt(older.danmakuCount) >= 3);
        // The clip URL is served.
        HttpURLConnection clip = (HttpURLConnection) new URL(older.videoUrl).openConnection();
        try (InputStream in = clip.getInputStream()) {
            assertEquals(200, clip.getResponseCode());
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void committedCommentIsReadBack() throws Exception {
        api.request(new UserInfo("13800000003", "biubiu03"), (code, detail) -> reply = code);
        assertEquals(0, await());
        UserInfo me = api.accountManager.getUser();
        String text = "biu " + System.nanoTime();
        // The payload EmoticonPanel sends: "1", text, colour, nickname, avatar index.
        String payload = new JSONArray().put("1").put(text).put("16711680").put(me.getNickname()).put(me.getAvatar()).toString();
        api.commitComment(payload, "5", "10002", (status, json) -> reply = status);
        assertEquals(0, await());

        api.requestComments(new ResultCallback() {
            public void onResult(Object data) {
                reply = data;
            }
            public void onFailed(String msg, int statusCode) {
                reply = msg;
            }
        }, "5", null, true, true);
        DanmakuItem newest = (DanmakuItem) ((ArrayList) await()).get(0);
        assertEquals(text, newest.content.toString());
        assertEquals("#ffff0000", newest.color);
        assertEquals(me.getNickname(), newest.sender);
        assertEquals(me.getAvatar(), newest.url);
        assertEquals(me.getUserId(), newest.label);
    }
}
