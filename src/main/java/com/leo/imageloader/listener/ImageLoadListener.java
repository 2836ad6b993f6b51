package com.leo.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks of one image load. The view is null for ImageLoader.loadImage, which displays nothing.
 */
public interface ImageLoadListener {

    void onLoadStarted(View view);

    void onLoadFailed(View view);

    void onLoadComplete(View view, Bitmap bitmap);
}
