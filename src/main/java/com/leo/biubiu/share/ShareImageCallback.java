/*
 * Puts a loaded snapshot bitmap into the image view of the Weibo compose dialog. A failed or
 * started load leaves the view as it was.
 */
package com.leo.biubiu.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.leo.imageloader.listener.ImageLoadListener;

final class ShareImageCallback implements ImageLoadListener {

    final ShareDialogController controller;
    
    final ImageView imageView;
    
    ShareImageCallback(ShareDialogController controller, ImageView imageView) {
        this.controller = controller;
        this.imageView = imageView;
    }
    
    @Override
    public final void onLoadFailed(View view) {
        
    }

    @Override
    public final void onLoadStarted(View view) {
        
    }

    @Override
    public final void onLoadComplete(View view, Bitmap bitmap) {
        // The bitmap is set as delivered, with no scaling here.
        imageView.setImageBitmap(bitmap);
    }

}
