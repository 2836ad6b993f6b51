package com.leo.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Builds an ImageLoaderConfig. A memory cache given here is used as it is; a size percentage then
 * applies only when no cache is given.
 */
public final class ImageLoaderConfigBuilder {

    private final ImageLoaderConfiguration.Builder builder;

    public ImageLoaderConfigBuilder(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    public ImageLoaderConfigBuilder threadPoolSize(int threadPoolSize) {
        builder.threadPoolSize(threadPoolSize);
        return this;
    }

    public ImageLoaderConfigBuilder threadPriority(int threadPriority) {
        builder.threadPriority(threadPriority);
        return this;
    }

    public ImageLoaderConfigBuilder memoryCache(MemoryCache memoryCache) {
        builder.memoryCache(memoryCache);
        return this;
    }

    public ImageLoaderConfigBuilder memoryCacheSizePercentage(int percentage) {
        builder.memoryCacheSizePercentage(percentage);
        return this;
    }

    public ImageLoaderConfigBuilder diskCacheSize(int maxBytes) {
        builder.diskCacheSize(maxBytes);
        return this;
    }

    /** One bitmap per image in memory, whatever the sizes it is shown at. */
    public ImageLoaderConfigBuilder denyCacheImageMultipleSizesInMemory() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    public ImageLoaderConfig build() {
        return new ImageLoaderConfig(builder.build());
    }
}
