package com.leo.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * Builds DisplayOptions. The image ids are drawable resources.
 */
public final class DisplayOptionsBuilder {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public DisplayOptionsBuilder showImageOnLoading(int imageRes) {
        builder.showImageOnLoading(imageRes);
        return this;
    }

    public DisplayOptionsBuilder showImageForEmptyUri(int imageRes) {
        builder.showImageForEmptyUri(imageRes);
        return this;
    }

    public DisplayOptionsBuilder showImageOnFail(int imageRes) {
        builder.showImageOnFail(imageRes);
        return this;
    }

    public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    public DisplayOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    public DisplayOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
        builder.bitmapConfig(bitmapConfig);
        return this;
    }

    /** How a loaded bitmap is put into its view, e.g. a FadeInBitmapDisplayer. */
    public DisplayOptionsBuilder displayer(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    public DisplayOptions build() {
        return new DisplayOptions(builder.build());
    }
}
