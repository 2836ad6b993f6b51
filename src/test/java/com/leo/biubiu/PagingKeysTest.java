/*
 * Calls ApiClient.requestLikedVideo directly, reusing one NamedStrings object across calls. It
 * checks both the request each call sends and how the reply rewrites that object's fields. load
 * waits for the listener and stores the request type in a field, so each call depends on the keys
 * the previous one left behind.
 */
package com.leo.biubiu;

import static com.leo.biubiu.Watching.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.NamedStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Which keys a next page of the Following list is asked for with, and how a reply moves them:
 * head and page count when both are usable, else the last video shown, else a first page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingKeysTest {

    private int type;

    private ArrayList load(NamedStrings keys) throws InterruptedException {
        ArrayList[] page = {null};
        // type starts at -1 so that a value left from the previous call cannot pass.
        type = -1;
        ApiClient.getInstance().requestLikedVideo(keys, 1, new VideoErrorListener() {
            public void onVideoDataLoadFinished(ArrayList list, int requestType) {
                // An empty list stands in for a null reply, so the wait below still ends.
                page[0] = list != null ? list : new ArrayList();
                type = requestType;
            }

            public void onVideoCommentLoadFinished(ArrayList list) {
            }

            public void onCategoryDataLoadFinished(ArrayList list) {
            }

            public void onError(String message, int code) {
            }
        });
        waitFor(() -> page[0] != null);
        return page[0];
    }

    @Test
    public void nextPageKeysFollowTheReplies() throws Exception {
        signIn("13800000001", "biubiu01");
        HomeListJobTest.favour("1", true);
        String session = "\\{\"leo-session\":\"" + ApiClient.getSessionId() + "\"";

        // No keys yet: the first page, reported as one; its head, count and last video become the keys.
        NamedStrings keys = new NamedStrings();
        assertEquals(2, load(keys).size());
        assertEquals(0, type);
        assertNotNull(Backend.lastMatch("like_video_query (" + session + "\\})"));
        assertEquals("1", keys.prePage);
        assertEquals("1", keys.preVideo);
        // head is kept to show that the server leaves it unchanged on the next page.
        String head = keys.reqSession;

        // Head and count: the page after them; the server's count moves on, the last video stays.
        assertEquals(0, load(keys).size());
        // Type 1 marks a next-page load, against 0 for the first page. The reply bumps prePage
        // from 1 to 2 while preVideo stays 1.
        assertEquals(1, type);
        assertNotNull(Backend.lastMatch("like_video_query (" + session + ",\"req-session\":\"" + head + "\",\"pre-page\":\"1\"\\})"));
        assertEquals(head, keys.reqSession);
        assertEquals("2", keys.prePage);
        assertEquals("1", keys.preVideo);

        // A head the server called "null": the videos after the last one shown.
        keys.reqSession = "null";
        load(keys);
        assertNotNull(Backend.lastMatch("like_video_query (" + session + ",\"pre-video\":\"1\"\\})"));
    }
}
