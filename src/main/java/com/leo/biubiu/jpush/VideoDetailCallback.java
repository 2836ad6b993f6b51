/*
 * Receives the video lookup response started by MyReceiver, stores the first VideoInfo on the
 * receiver and starts loading its snapshot with ImageLoadCallback. The display options it stores
 * show the bundled snapshot while loading, for an empty URI and on failure. They also cache in
 * memory and on disk and decode as RGB_565. A null or empty response and a failed request all end
 * the chain without a notification.
 */
package com.leo.biubiu.jpush;

import android.content.Context;
import android.graphics.Bitmap;

import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class VideoDetailCallback implements ResultCallback {
    final MyReceiver receiver;
    private Context context;

    public VideoDetailCallback(MyReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void onResult(Object response) {
        if (response != null) {
            // The response is cast to a list of VideoInfo without a check, and only its first
            // element is used.
            List<VideoInfo> videos = (ArrayList<VideoInfo>) response;
            if (videos.size() > 0) {
                receiver.videoInfo = videos.get(0);
                if (receiver.videoInfo != null) {
                    Logger.info("jpush", "获取视频详情成功+初始化imageloader");
                    receiver.displayOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_snapshot)
                            .showImageForEmptyUri(R.drawable.default_snapshot)
                            .showImageOnFail(R.drawable.default_snapshot).cacheInMemory(true).cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();

                    // loadImage is asynchronous, so the notification is posted later from
                    // ImageLoadCallback.
                    receiver.imageLoader = ImageLoader.getInstance();

                    receiver.imageLoader.loadImage(receiver.videoInfo.snapshotUrl, new ImageLoadCallback(receiver, context));
                }
            }
        }
    }

    /**
     * A failed request is dropped silently.
     */
    @Override
    public final void onFailed(String failedString, int code) {
    }
}
