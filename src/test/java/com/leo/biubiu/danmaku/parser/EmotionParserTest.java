/*
 * Checks that EmotionParser turns a comment reply into DanmakuItems. It keeps only entries marked
 * "1", writes the decimal colour as an #AARRGGBB string and strips the quotes from the avatar
 * index into url. Each registered code point is replaced by an ImageSpan sized to
 * R.dimen.emoji_size. The reply mixes in a withdrawn entry and a comment whose list starts with a
 * non-JSON entry, to show which entries are dropped.
 */
package com.leo.biubiu.danmaku.parser;

import static org.junit.Assert.assertEquals;

import android.text.style.ImageSpan;

import com.leo.biubiu.R;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.emotion.EmojiData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * A video's danmaku as the comment request's reply holds them: [[comment id, [entry text...]]...],
 * each entry the JSON text ["1", message, decimal colour, nickname, avatar index].
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionParserTest {

    /**
     * A code point above 0xFFFF, so it takes two chars in Java text; that sets where its span
     * ends.
     */
    private static final int GRIN = 0x1F600;

    @Test
    public void entriesBecomeDanmakuWithEmoticonsAsImages() throws Exception {
        String grin = new String(Character.toChars(GRIN));
        // Comment 7 holds one kept entry and one marked "0". Comment 8's list starts with plain
        // text, so its valid second entry is lost. Comment 9 holds one plain kept entry.
        JSONArray reply = new JSONArray()
                .put(new JSONArray().put("7").put(new JSONArray()
                        .put(new JSONArray().put("1").put("hi " + grin + "!").put("16711680").put("Momo").put("'3'").toString())
                        .put(new JSONArray().put("0").put("withdrawn").put("255").put("Ada").put("7").toString())))
                .put(new JSONArray().put("8").put(new JSONArray()
                        .put("not an entry")
                        .put(new JSONArray().put("1").put("lost with its bad neighbour").put("255").put("Ada").put("7").toString())))
                .put(new JSONArray().put("9").put(new JSONArray()
                        .put(new JSONArray().put("1").put("plain").put("65280").put("Xiaoyu").put("4").toString())));
        // The first commit ships no emoticon images and names none: this one stands in for a
        // drawable emoji_1f600, registered the way EmojiData registers each emoji_<hex> drawable.
        EmojiData.emojiResIds.put(GRIN, R.drawable.emoji_u);
        ArrayList<DanmakuItem> items;
        try {
            items = EmotionParser.parseEmotions(reply);
        } finally {
            // emojiResIds is static, so the registration is undone even when parsing throws,
            // leaving the map as other tests found it.
            EmojiData.emojiResIds.remove(GRIN);
        }

        // Only entries marked "1" count, and a bad entry ends its comment's list.
        assertEquals(2, items.size());
        DanmakuItem first = items.get(0);
        assertEquals("7", first.category);
        assertEquals("hi " + grin + "!", first.content.toString());
        // 16711680 is 0xFF0000, written with an ff alpha as #ffff0000; likewise 65280 (0x00FF00)
        // becomes #ff00ff00 below.
        assertEquals("#ffff0000", first.color);
        assertEquals("Momo", first.sender);
        assertEquals("3", first.url);
        ImageSpan[] spans = first.content.getSpans(0, first.content.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "hi " is 3 chars, so the span starts at 3 and ends at 5 after the code point's two
        // chars, leaving "!" outside.
        assertEquals(3, first.content.getSpanStart(spans[0]));
        assertEquals(5, first.content.getSpanEnd(spans[0]));
        int size = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.emoji_size);
        // The bounds' width equals the emoji_size dimension, so the drawable is scaled to that
        // size whatever its own size is.
        assertEquals(size, spans[0].getDrawable().getBounds().width());
        assertEquals(R.drawable.emoji_u, Shadows.shadowOf(spans[0].getDrawable()).getCreatedFromResId());

        DanmakuItem plain = items.get(1);
        assertEquals("9", plain.category);
        assertEquals("#ff00ff00", plain.color);
        assertEquals(0, plain.content.getSpans(0, plain.content.length(), ImageSpan.class).length);
    }
}
