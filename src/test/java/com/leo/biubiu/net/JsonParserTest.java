/*
 * Feeds JsonParser JSONArray shapes built with video() and of(), and checks the fields each parser
 * fills. The checks also cover how bad rows are handled: some parsers skip a short row, while
 * others stop the list at it. The remaining tests cover category pages, counts, maps, failure
 * codes, and comment entries whose text is parsed again as JSON.
 */
package com.leo.biubiu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.TaggedPair;
import com.leo.biubiu.data.ValueTriple;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.danmaku.model.DanmakuItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Replies as the callbacks in com.leo.api.request hand them to JsonParser: the server's
 * [1, ...] with the status dropped by ArrayResponseListener, or a failure's whole [status, code].
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /** [id, title, cover, nickname, biu count, date, place, author id, [avatar, url], [[category id, name]...]] */
    private static JSONArray video(String id, String userId) throws Exception {
        // The video URL arrives wrapped in single quotes, and the parsed videoUrl is expected
        // without them.
        return new JSONArray("[\"" + id + "\",\"Kitten " + id + "\",\"http://s/c" + id + ".png\",\"Ada\",\"4\","
                + "\"2015-06-06 12:30:00\",\"Hangzhou\",\"" + userId + "\",[\"7\",\"'http://s/" + id + ".mp4'\"],"
                + "[[\"1\",\"Cats\"],[\"3\",\"Skateboarding\"]]]");
    }

    /**
     * Puts items in order; nested results of of() become nested arrays.
     */
    private static JSONArray of(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o);
        }
        return a;
    }

    @Test
    public void videoRowsBecomeVideosAndBadRowsAreSkippedOrEndTheList() throws Exception {
        // Only two fields long, so it cannot be read as a video.
        JSONArray bad = of("5", "no more fields");
        // The most-commented list and a video by id: [[row...]]; a bad row is skipped.
        ArrayList videos = JsonParser.parseVideos(of(of(video("6", "10003"), bad, video("2", "10002"))));
        assertEquals(2, videos.size());
        VideoInfo v = (VideoInfo) videos.get(0);
        assertEquals("6", v.id);
        assertEquals("Kitten 6", v.title);
        assertEquals("http://s/c6.png", v.snapshotUrl);
        assertEquals("Ada", v.nickname);
        assertEquals("4", v.danmakuCount);
        assertEquals("2015-06-06 12:30:00", v.releaseTime);
        assertEquals("Hangzhou", v.location);
        assertEquals("10003", v.userId);
        assertEquals("7", v.avatar);
        // The single quotes around the URL have been stripped.
        assertEquals("http://s/6.mp4", v.videoUrl);
        assertEquals(2, v.tags.size());
        assertEquals("Skateboarding", ((TaggedPair) v.tags.get(1)).value);
        assertEquals("2", ((VideoInfo) videos.get(1)).id);
        // A page of a list, [head, pages, rows]: parseItems takes the rows as they are.
        assertEquals(2, JsonParser.parseItems(of(video("6", "10003"), bad, video("2", "10002"))).size());

        // The videos one commented on: an id of -1 is no video and is left out; a bad row ends
        // the list.
        ArrayList valid = JsonParser.parseValidItems(of(of(of("-1"), video("3", "10003"), bad, video("1", "10001"))));
        // The -1 row is dropped and the short row stops the list, so video "1" after it is lost,
        // leaving only "3".
        assertEquals(1, valid.size());
        assertEquals("3", ((VideoInfo) valid.get(0)).id);
        // An account's uploads, [head, pages, rows]: a row by user -1 is kept without avatar or url.
        JSONArray removed = of("8", "gone", "", "", "0", "", "", "-1");
        // Reply is [head, pages, rows]; the 8-field row by user -1 is kept with no URL, and here
        // the short row is skipped, not fatal.
        ArrayList uploads = JsonParser.parseOptionalItems(of("8", "1", of(removed, bad, video("4", "10001"))));
        assertEquals(2, uploads.size());
        assertNull(((VideoInfo) uploads.get(0)).videoUrl);
        assertEquals("http://s/4.mp4", ((VideoInfo) uploads.get(1)).videoUrl);
        // My uploads by session: the first bad row ends the list.
        assertEquals(1, JsonParser.parseSimpleItems(of(of(video("6", "10003"), bad, video("2", "10002")))).size());
    }

    @Test
    public void categoryPageFillsTheCategoryAndItsRows() throws Exception {
        // Category row: id, owner id, name, icon, description, video count, [nickname, quoted
        // avatar], member count as a number.
        JSONArray cats = new JSONArray("[\"1\",\"10001\",\"Cats\",\"http://s/1.png\",\"Cats doing cat things.\",\"2\","
                + "[\"Momo\",\"'1'\"],3]");
        CategoryInfo category = new CategoryInfo();
        // [category row, reqSession, prePage, rows]: the category's fields and its paging are
        // filled in place, and the rows come back.
        ArrayList rows = JsonParser.parseSummary(BuiBuiAplication.getInstance(), of(cats, "6", "1", of(video("6", "10003"))), category);
        assertEquals(1, rows.size());
        assertEquals("Cats", category.name);
        assertEquals("10001", category.userId);
        assertEquals("http://s/1.png", category.iconUrl);
        assertEquals("Cats doing cat things.", category.description);
        assertEquals("2", category.videoCount);
        assertEquals("Momo", category.nickname);
        assertEquals(3, category.memberCount);
        assertEquals("6", category.paging.reqSession);
        assertEquals("1", category.paging.prePage);

        // Category lists (push categories, favourites): a bad row ends the list, keeping earlier ones.
        ArrayList list = JsonParser.parseDetails(of(of(cats, of("2", "10002"), cats)));
        // The short second row ends the list, so the third category is lost.
        assertEquals(1, list.size());
        // The quoted "'1'" becomes "1".
        assertEquals("1", ((CategoryInfo) list.get(0)).avatarIndex);
    }

    @Test
    public void countsMessagesAndFailures() throws Exception {
        // The three counts are read in order: biu, publish, favourite.
        ValueTriple counts = JsonParser.parseFirstInfo(of(of("5", "2", "1")));
        assertEquals("5", counts.biuCount);
        assertEquals("2", counts.publishCount);
        assertEquals("1", counts.favoriteCount);
        assertEquals(3, JsonParser.getFirstInt(of(of(3))));
        // Alternating key and value: "3" maps to "2", and "6" maps to "0".
        HashMap unread = JsonParser.parseStringMap(of(of("3", "2", "6", "0")));
        assertEquals("2", unread.get("3"));
        assertEquals("0", unread.get("6"));
        // A failure comes whole, [status, code]; a transport error comes as null.
        assertEquals("6", JsonParser.getMessage(of("0", "6")));
        assertEquals("未知错误", JsonParser.getMessage(null));
        // A video by id that the server no longer has: [[]].
        assertEquals("未知错误", JsonParser.getFirstValue(of(of())));
    }

    @Test
    public void commentPageReadsEachCommentsTextAgain() throws Exception {
        // [[comment id, [[author id, entry text]]]...]: the entry is read again as JSON; one that is
        // not is skipped.
        String entry = of("1", "first!", "65280", "Momo", "'2'").toString();
        // The middle comment has no entry text and is expected to be skipped, leaving comments 12
        // and 10.
        JSONArray page = of(of("12", of(of("10001", entry))), of("11", of(of("10002"))), of("10", of(of("10003", entry))));
        ArrayList comments = JsonParser.parseEmotions(BuiBuiAplication.getInstance(), of(page), true);
        assertEquals(2, comments.size());
        DanmakuItem c = (DanmakuItem) comments.get(0);
        assertEquals("12", c.category);
        assertEquals("10001", c.label);
        assertEquals("first!", c.content.toString());
        assertEquals("#ff00ff00", c.color);
        assertEquals("Momo", c.sender);
        assertEquals("2", c.url);
        assertEquals("10", ((DanmakuItem) comments.get(1)).category);
    }
}
