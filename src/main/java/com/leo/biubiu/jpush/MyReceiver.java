/*
 * Handles JPush broadcasts. Custom messages and received notifications are parsed for their extra
 * JSON and dispatched on its message-type field. An opened notification starts the video detail
 * screen for comment-type payloads and then clears notifications. A comment message posts a sticky
 * PushEvent; a video message requests the video by id, after which VideoDetailCallback stores
 * videoInfo, displayOptions and imageLoader on this receiver and ImageLoadCallback reads videoInfo
 * to build the notification. These fields are the state shared along that asynchronous chain.
 */
package com.leo.biubiu.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.api.request.ApiClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Type codes are compared as strings; optString turns a numeric 1 in the payload into "1", so
     * both forms match.
     */
    private final String messageTypeKey = "message-type";
    private final String videoKey = "video";

    private final String commentType = "1";
    private final String videoType = "2";

    /**
     * Set by VideoDetailCallback and read by ImageLoadCallback; null until a video request
     * succeeds.
     */
    VideoInfo videoInfo;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Registration and connection-change broadcasts are accepted and do nothing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 接收自定义消息
            Logger.info("jpush", "接收到推送下来的自定义消息" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handlePushExtras(bundle, context);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 接收通知
            Logger.info("jpush", "接收到通知");
            handlePushExtras(bundle, context);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 点击通知
            Logger.info("jpush", "接收到通知");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Logger.info("jpush", extras);
            JSONObject jsonObject = null;
            try {
                // A parse error leaves jsonObject null, so dispatch is skipped but notifications
                // are still cleared below.
                jsonObject = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.length() > 0) {
                String typeStr = jsonObject.optString(messageTypeKey);
                String valueStr = jsonObject.optString(videoKey);
                if (typeStr.equals(commentType)) {
                    Logger.info("jpush", "按下评论 videoId：" + valueStr);
                    Intent detailIntent = new Intent(context, VideoDetailActivity.class);
                    detailIntent.putExtra("videoid", valueStr);
                    // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                    // removes activities above an existing detail screen in the task.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(detailIntent);
                } else if (typeStr.equals(videoType)) {

                }
            }
            // Runs whatever the payload held, including the video type that takes no action.
            AppUtils.clearNotifications(context);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("jpush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        }
    }

    private void handlePushExtras(Bundle bundle, Context context) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        System.out.println("jpush extra" + extras);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null && jsonObject.length() > 0) {
            String typeStr = jsonObject.optString(messageTypeKey);
            // A sticky post keeps the latest event, so a subscriber that registers later still
            // receives it.
            if (typeStr.equals(commentType)) {
                PushEvent event = new PushEvent(1);
                EventBus.getDefault().postSticky(event);
                Logger.info("jpush", "评论");
            } else if (typeStr.equals(videoType)) {
                String videoId = jsonObject.optString(videoKey);
                Logger.info("jpush", "热门视频--请求视频详情");
                // A missing video key yields an empty string from optString rather than null, and
                // the request is skipped.
                if (!TextUtils.isEmpty(videoId)) {
                    // The callback carries this receiver and context into the asynchronous
                    // response.
                    ApiClient.getInstance().requestVideoById(new VideoDetailCallback(this, context), videoId);
                }
            }
        }
    }

}
