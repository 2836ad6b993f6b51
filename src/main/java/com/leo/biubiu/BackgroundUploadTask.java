/*
 * Runs VideoUploader.upload off the main thread with whatever handler, uploadData and params the
 * caller has set; these fields are read only when doInBackground runs, so they must be set before
 * execute, and the result is always true.
 */
package com.leo.biubiu;

import android.os.AsyncTask;
import android.os.Handler;

import com.leo.biubiu.data.UploadVideoEntity;
import com.leo.biubiu.video.recorder.upload.VideoUploader;

import java.util.HashMap;

  public final class BackgroundUploadTask
    extends AsyncTask
  {
    public Handler handler;
    public UploadVideoEntity uploadData;
    public HashMap params = null;
    
    protected BackgroundUploadTask() {}
    
    @Override
    protected final Object doInBackground(Object[] objects)
    {
    	VideoUploader.upload(uploadData, params, handler);
    	
      return Boolean.valueOf(true);
    }
  }
