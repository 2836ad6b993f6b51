package com.leo.imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How one image is shown: placeholder images, caching and bitmap format. Made by
 * DisplayOptionsBuilder.
 */
public final class DisplayOptions {

    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
