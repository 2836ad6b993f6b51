/*
 * Builds the recorder's fixed output paths by plain string concatenation onto
 * AppUtils.getAppDirectory(); no separator is inserted between the directory and the file name.
 */
package com.leo.biubiu.video.recorder.other;

import com.leo.biubiu.util.AppUtils;

/**
 * Where the recorder leaves its clip and thumbnail. The paths are fixed, so the upload screen
 * finds the clip the recorder last wrote.
 */
public class Util {

    public static String createImagePath() {
        return AppUtils.getAppDirectory() + "record.jpg";
    }

    public static String createFinalPath() {
        return AppUtils.getAppDirectory() + "record.mp4";
    }
}
