/*
 * Clears the app's cached files and the image loader's caches off the main thread, and updates the
 * settings screen's cache label before and after the work.
 */
package com.leo.biubiu.setting;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.R;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.util.AppUtils;

import java.io.File;

final class ClearCacheTask extends AsyncTask {

  final SettingActivity activity;

  ClearCacheTask(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] args) {
    AppUtils.deleteFile(new File(AppConstants.videoCacheDir), false);
    AppUtils.deleteFile(new File(AppConstants.jsonCacheDir), false);
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
    return true;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // Called on the main thread once doInBackground returns, so the view can be updated here.
    activity.cacheSizeText.setText(R.string.setting_menu_clear_hint2);
  }

  @Override
  protected final void onPreExecute() {
    activity.cacheSizeText.setText(R.string.setting_menu_clear_hint1);
    super.onPreExecute();
  }
}
