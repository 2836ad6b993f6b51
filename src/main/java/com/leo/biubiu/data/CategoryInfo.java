/*
 * Plain serializable holder for one category, filled by parsing code and read by screens; every
 * field is public and mutable.
 */
package com.leo.biubiu.data;

import java.io.Serializable;

/**
 * A video category (channel) with its creator, counts and paging state; passed in Intents.
 */
public final class CategoryInfo implements Serializable {
    public String id;
    public String name;
    public String description;
    public String iconUrl;
    /** The creator's account id, nickname and avatar index (into AppConstants.avatarResIds). */
    public String userId;
    public String nickname;
    /**
     * Kept as a string even though it is used as an index.
     */
    public String avatarIndex;
    /** Number of videos, as a decimal string. */
    public String videoCount;
    /** Number of users who added the category to their favourites. */
    public int memberCount;
    /** Paging ids of the category's video list (see ApiClient.requestVideosByCategory). */
    public NamedStrings paging = new NamedStrings();
    /** Selection state in the upload screen's category list. */
    public boolean selected;
}
