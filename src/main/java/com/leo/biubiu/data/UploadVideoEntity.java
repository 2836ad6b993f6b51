/*
 * Mutable record that the upload flow fills field by field before sending; nothing here keeps the
 * sizes and hashes consistent with the files.
 */
package com.leo.biubiu.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recorded video to upload: its files, their hashes and sizes, and the request sent ahead of
 * them.
 */
public final class UploadVideoEntity {
    public String sessionId;
    public String description;
    public String location;
    /** Ids of the chosen categories. */
    public JSONArray categoryId;
    public String imagePath;
    public String videoPath;
    public String thumbHash;
    public String videoHash;
    /**
     * The sizes are ints, so each file and their sum must stay below 2 GiB; for example, 20000 and
     * 500000 give a fileSize of 520000.
     */
    public int imageSize;
    public int videoSize;
    /** imageSize plus videoSize. */
    public int fileSize;
    /** The JSON text sent before the two files. */
    public JSONObject requestJson;
}
