/*
 * Streams a video upload to the server as one POST: a JSON request header, then the raw bytes of
 * an image file, then a video file. Progress, completion and failure go back to the caller as
 * Messages on a Handler, and the server's JSON array reply decides which message is sent. Progress
 * state lives in static fields shared by all uploads; upload resets lastProgress when it starts.
 */
package com.leo.biubiu.video.recorder.upload;

import android.os.Handler;
import android.os.Message;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.data.UploadVideoEntity;
import com.leo.biubiu.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public final class VideoUploader {

  static final String uploadVideoUrl = ApiClient.uploadUrl + "/upload/1_1/upload_video";
  private static int serverResponseCode = 0;
  /**
   * Last progress value actually sent; sendProgress measures each step from here.
   */
  public static int lastProgress = 0;
  public static int progressStep = AppConstants.uploadProgressStep;

  // Message what: 1 = progress, 2 = finished; a progress of -1 also sends -1 (failure)
  private static void sendProgress(Handler handler, int progress, int count, boolean isFinish, String message) {
    // If progressStep were 50 and lastProgress 0, values up to 49 send nothing, and 50 sends one
    // message and becomes the new baseline; finish messages skip the step check.
    if (progress - lastProgress >= progressStep || isFinish) {
      Message msg = Message.obtain();
      msg.what = isFinish ? 2 : 1;
      msg.arg1 = progress;
      msg.arg2 = count;
      msg.obj = message;
      handler.sendMessage(msg);
      lastProgress = progress;
    }
    if (progress == -1) {
      handler.sendEmptyMessage(-1);
    }
  }

  public static void upload(UploadVideoEntity uploadData, HashMap headers, Handler progressHandler) {
    int bytesRead, bufferSize;
    byte[] buffer;
    // 1024-byte chunks are used for both the header writes and the file reads.
    int maxBufferSize = 1 * 1024;
    lastProgress = 0;
    try {
      URL url = new URL(uploadVideoUrl);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      // The body length is fixed in advance as fileSize plus the JSON byte count, so the
      // connection streams without buffering and the bytes written must total exactly this.
      conn.setFixedLengthStreamingMode(uploadData.fileSize + uploadData.requestJson.toString().getBytes().length);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Charset", "UTF-8");
      conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
      if (headers != null) {
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers.entrySet()) {
          conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
      if (uploadData.requestJson != null && uploadData.requestJson.length() > 0) {
        byte[] header = uploadData.requestJson.toString().getBytes();
        int headerLen = header.length;
        // A header shorter than 1024 bytes goes out in one write; a 2500-byte header goes out as
        // two full chunks, then the remaining 452 bytes from offset 2048.
        if (headerLen / maxBufferSize == 0) {
          dos.write(header, 0, headerLen);
        } else {
          int i = 0;
          for (; i + maxBufferSize <= headerLen; i += maxBufferSize) {
            dos.write(header, i, maxBufferSize);
          }
          if (headerLen % maxBufferSize != 0) {
            dos.write(header, i, headerLen - i);
          }
        }
      }
      FileInputStream fileInputStream = new FileInputStream(uploadData.imagePath);
      bufferSize = maxBufferSize;
      buffer = new byte[bufferSize];
      bytesRead = fileInputStream.read(buffer);
      while (bytesRead != -1) {
        dos.write(buffer, 0, bytesRead);
        // dos.size() counts every byte written so far, including the JSON header, while fileSize
        // is sent as arg2 for the total.
        sendProgress(progressHandler, dos.size(), uploadData.fileSize, false, null);
        bytesRead = fileInputStream.read(buffer);
      }
      fileInputStream.close();
      fileInputStream = new FileInputStream(uploadData.videoPath);
      bytesRead = fileInputStream.read(buffer);
      while (bytesRead != -1) {
        dos.write(buffer, 0, bytesRead);
        sendProgress(progressHandler, dos.size(), uploadData.fileSize, false, null);
        bytesRead = fileInputStream.read(buffer);
      }
      fileInputStream.close();
      dos.flush();
      serverResponseCode = conn.getResponseCode();
      Logger.info("uploadfile", "serverResponseCode" + serverResponseCode);
      InputStream responseInputStream = conn.getInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(responseInputStream));
      String responseLine, content = "";
      while ((responseLine = reader.readLine()) != null) {
        content += responseLine;
      }
      responseInputStream.close();
      reader.close();
      if (serverResponseCode == HttpURLConnection.HTTP_OK && content != null) {
        JSONArray jsonArray = new JSONArray(content);
        // A reply of "0" with code "6" sends message 4, and "0" with any other code sends nothing;
        // any other first element sends a finish message carrying the second element as its text.
        if (jsonArray.getString(0).equals("0")) {
          if (jsonArray.getString(1).equals("6")) {
            progressHandler.sendEmptyMessage(4);
          }
        } else {
          String message = jsonArray.getString(1);
          sendProgress(progressHandler, dos.size(), uploadData.fileSize, true, message);
        }
      } else {
        // A status other than 200 that still returns a readable body ends here with failure
        // progress -1.
        sendProgress(progressHandler, -1, uploadData.fileSize, false, null);
      }
      dos.close();
    } catch (Exception e) {
      Logger.info("uploadfile", "Exception");
      e.printStackTrace();
      // Any exception, such as an I/O failure or a reply that is not a JSON array, also reports
      // -1.
      sendProgress(progressHandler, -1, uploadData.fileSize, false, null);
    }
  }
}
