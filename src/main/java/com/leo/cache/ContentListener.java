package com.leo.cache;

import java.io.File;

/**
 * Hears how far a DownloadTask has cached its video. Both are called on the download thread; a
 * listener overrides only what it needs.
 */
public interface ContentListener {

    /** percent: the part of the whole file cached so far, 0 to 100; -1 while the size is unknown. */
    default void onProgress(int percent) {
    }

    /** The download is whole and the cache file, named as given to FileSink, is in place. */
    default void onComplete(File file) {
    }
}
