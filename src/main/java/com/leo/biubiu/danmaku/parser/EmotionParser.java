/*
 * Turns a JSON array of categories into DanmakuItem objects. Each category is a pair of name and
 * list, and each list entry is itself a JSON array string holding a flag, text, decimal color,
 * sender and url. Returns null for null input; a failing entry ends its own category early rather
 * than the whole parse.
 */
package com.leo.biubiu.danmaku.parser;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.emotion.EmojiData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class EmotionParser {
    /**
     * 解析表情数据
     *
     * @return 表情集合
     */
    public static ArrayList<DanmakuItem> parseEmotions(JSONArray emojis) {
        ArrayList<DanmakuItem> emotions;
        if (emojis == null) {
            return null;
        }
        emotions = new ArrayList<DanmakuItem>();
        BuiBuiAplication app = BuiBuiAplication.getInstance();
        int size = BuiBuiAplication.getInstance().getResources().getDimensionPixelSize(R.dimen.emoji_size);
        for (int i = 0; i < emojis.length(); i++) {
            // Any failure in an entry drops it and the rest of its category; JSON errors are also
            // printed.
            try {
                String category = emojis.getJSONArray(i).getString(0);
                JSONArray arraysOfCategory = emojis.getJSONArray(i).getJSONArray(1);
                for (int j = 0; j < arraysOfCategory.length(); j++) {
                    JSONArray arraysOfEmotion = new JSONArray(arraysOfCategory.getString(j));
                    // Only entries whose first field is the string "1" become items.
                    if (arraysOfEmotion.getString(0).equals("1")) {
                        DanmakuItem danmaku = new DanmakuItem();
                        danmaku.category = category;
                        danmaku.content = EmojiData.getEmojiText(app, arraysOfEmotion.getString(1), size);
                        // Forcing the alpha byte on makes toHexString give eight digits:
                        // "16711680" becomes #ffff0000.
                        danmaku.color = "#"
                        + Integer.toHexString(0xff000000 | Integer.valueOf(arraysOfEmotion.getString(2)).intValue());
                        danmaku.sender = arraysOfEmotion.getString(3);
                        danmaku.url = arraysOfEmotion.getString(4).replace(
                            "'",
                            "");
                        emotions.add(danmaku);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                continue;
            }
        }

        return emotions;
    }
}
