package com.leo.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.leo.imageloader.listener.ImageLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from URIs (http://, file://, drawable://...) into views or bitmaps, with memory
 * and disk caches. init must be called once before any load.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        loader.init(config.configuration);
    }

    /** Shows the image with the options given to init. */
    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayOptions options) {
        loader.displayImage(uri, imageView, options.options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayOptions options,
            ImageLoadListener listener) {
        loader.displayImage(uri, imageView, options.options, wrap(listener));
    }

    /** Loads the bitmap and hands it to the listener, with a null view. */
    public void loadImage(String uri, ImageLoadListener listener) {
        loader.loadImage(uri, wrap(listener));
    }

    /** Empties the memory cache and deletes the disk cache. */
    public void clearCache() {
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    private static ImageLoadingListener wrap(final ImageLoadListener listener) {
        if (listener == null) {
            return null;
        }
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadStarted(view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadFailed(view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadComplete(view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }
}
