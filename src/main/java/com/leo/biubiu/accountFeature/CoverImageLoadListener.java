/*
 * Image-load listener for FullScreenPlayerActivity that puts the loaded cover bitmap into
 * snapshotView. Start and failure events do nothing, so after a failure snapshotView keeps its
 * previous image.
 */
package com.leo.biubiu.accountFeature;

import android.graphics.Bitmap;
import android.view.View;

import com.leo.imageloader.listener.ImageLoadListener;

final class CoverImageLoadListener implements ImageLoadListener {
  final FullScreenPlayerActivity activity;

  CoverImageLoadListener(FullScreenPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadStarted(View view) {
  }

  @Override public void onLoadFailed(View imageView) {
  }

  @Override public void onLoadComplete(View view, Bitmap bitmap) {
    activity.snapshotView.setImageBitmap(bitmap);
  }
}
