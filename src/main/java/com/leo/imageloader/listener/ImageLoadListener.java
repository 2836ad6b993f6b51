/*
 * Adapts the image loader's four-callback ImageLoadingListener to three shorter ones. The default
 * methods drop the image URI and the failure reason, forward start, failure and completion, and
 * ignore cancellation, so an implementation writes only the three abstract methods.
 */
package com.leo.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Callbacks of one image load. The view is null for ImageLoader.loadImage, which displays nothing.
 */
public interface ImageLoadListener extends ImageLoadingListener {

    void onLoadStarted(View view);

    void onLoadFailed(View view);

    void onLoadComplete(View view, Bitmap bitmap);

    @Override
    default void onLoadingStarted(String imageUri, View view) {
        onLoadStarted(view);
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadFailed(view);
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadComplete(view, loadedImage);
    }

    /**
     * Cancellation calls none of the three callbacks.
     */
    @Override
    default void onLoadingCancelled(String imageUri, View view) {
    }
}
