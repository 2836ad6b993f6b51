/*
 * Serializable video record with public fields set by JsonParser; its tag list holds TaggedPair
 * entries added through addExtra.
 */
package com.leo.biubiu.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One video as JsonParser reads it from a list or detail reply; passed to screens in Intents.
 */
public final class VideoInfo implements Serializable {
    public String id;
    public String title;
    public String snapshotUrl;
    /** The author's nickname, account id and avatar index (into AppConstants.avatarResIds). */
    public String nickname;
    public String userId;
    public String avatar;
    /** Number of danmaku ("biu") sent on the video, as a decimal string. */
    public String danmakuCount;
    public String releaseTime;
    public String location;
    public String videoUrl;
    /** The video's categories, each a TaggedPair of category id (key) and name (value). */
    public ArrayList tags = new ArrayList();

    /**
     * Appends rather than replaces, so two calls with the same key keep both pairs, in call order.
     */
    public final void addExtra(String key, String value) {
        tags.add(new TaggedPair(this, key, value));
    }

    /**
     * Returns the field as set, which is null when the reply had no URL.
     */
    public final String getVideoUrl() {
        return videoUrl;
    }
}
