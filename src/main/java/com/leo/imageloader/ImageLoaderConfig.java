package com.leo.imageloader;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The settings ImageLoader.init takes; made by ImageLoaderConfigBuilder.
 */
public final class ImageLoaderConfig {

    final ImageLoaderConfiguration configuration;

    ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
