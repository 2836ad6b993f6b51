/*
 * Trims caches when the external cache directory grows past a size limit: the video and JSON cache
 * folders are emptied and the image loader's memory and disk caches cleared. Below the limit it
 * does nothing.
 */
package com.leo.biubiu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.util.AppUtils;

import java.io.File;

final class MainCacheCleanupTask implements Runnable {
    final MainActivity activity;

    MainCacheCleanupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 200 MB limit for the external cache
        if (AppUtils.getFolderSize(BuiBuiAplication.getInstance().getExternalCacheDir()) > 209715200) {
            AppUtils.deleteFile(new File(AppConstants.videoCacheDir), false);
            AppUtils.deleteFile(new File(AppConstants.jsonCacheDir), false);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
