/*
 * Prepares a local file for an update package and hands the transfer to a DownloadThread, and
 * separately fetches a language-specific text resource over HTTP. startDownload sizes the target
 * file, marks the state as downloading and starts the thread with this object, so the thread and
 * callers share completedSize and state. cancel only writes the state field.
 */
package com.leo.analytics.update;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class FileDownloader {
  /**
   * Set from the completedSize argument of startDownload, which is the resume offset;
   * getCompletedSize returns whatever value the field holds at the time.
   */
  int completedSize = 0;
  UpdateManager manager = null;
  UpdatePrefs helper = null;
  UpdateState state;
  static final String TAG = FileDownloader.class.getSimpleName();

  public FileDownloader(UpdateManager manager, UpdatePrefs helper) {
    this.manager = manager;
    this.helper = helper;
    state = UpdateState.STATE_INIT;
  }

  public static String requestContent(String url) {
    // The default locale's language is appended as a path segment, e.g. base "x" with an English
    // locale becomes "x/en".
    String fullURL = url + "/" + Locale.getDefault().getLanguage();
    LeoTracker.printDebugMessage(TAG, "request content from: " + fullURL);
    HttpURLConnection conn = null;
    String content = "";
    try {
      conn = (HttpURLConnection) new URL(fullURL).openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(5000);
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      content = Utils.readStreamToString(conn.getInputStream());
    } catch (Exception e) {
      content = "";
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return content;
  }

  public final int getCompletedSize() {
    return completedSize;
  }

  public final int startDownload(String url, String filepath, int filesize,
      int completedSize) {
    LeoTracker.printDebugMessage(TAG, "url=" + url + "; filepath=" + filepath
        + "; filesize=" + filesize + ";  completedSize=" + completedSize);
    this.completedSize = completedSize;
    int result = -1;
    try {
      File file = new File(filepath);
      // A path with no parent makes getParentFile return null; the resulting exception is caught
      // below and the method returns -1.
      if (!file.getParentFile().exists()) {
        LeoTracker.printDebugMessage(TAG,
            "mkdir -> " + file.getParentFile().getAbsolutePath());
        file.getParentFile().mkdirs();
      }
      if (!file.exists())
        file.createNewFile();
      RandomAccessFile raf = new RandomAccessFile(file, "rwd");
      // The file gets its full length before any data arrives, so a longer leftover file is
      // truncated and a shorter one extended.
      raf.setLength(filesize); // prepare space
      raf.close();
    } catch (Exception e) {
      return result;
    }
    // State changes only after the file is prepared. A result of -1 means no thread was started,
    // while 0 only means one was started, not that the download succeeded.
    state = UpdateState.STATE_DOWNLOADING;
    new DownloadThread(this, filesize, url, filepath).start();
    return 0;
  }

  public final void cancel() {
    state = UpdateState.STATE_CANCEL;
  }
}
