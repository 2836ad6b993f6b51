/*
 * Turns the result of loading a pushed video's snapshot into a system notification. On success it
 * uses the downloaded bitmap, and on failure it uses the bundled default snapshot. Both paths read
 * the title and id from the receiver's videoInfo, which VideoDetailCallback sets before it starts
 * the load. Each path builds a PendingIntent that opens the video detail screen and, on Jelly Bean
 * and later, attaches an expanded layout showing the image scaled to screen width. Each
 * notification gets a random id, so separate pushes usually show as separate entries.
 */
package com.leo.biubiu.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import com.leo.biubiu.R;
import com.leo.biubiu.VideoDetailActivity;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.imageloader.listener.ImageLoadListener;

final class ImageLoadCallback implements ImageLoadListener {
    /**
     * Supplies videoInfo for the title and the video id, read when the callback fires rather than
     * when it is built.
     */
    final MyReceiver receiver;
    final Context context;

    ImageLoadCallback(MyReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    /**
     * Nothing is shown while loading; the notification appears only on completion or failure.
     */
    @Override
    public final void onLoadStarted(View view) {
    }

    @Override
    public final void onLoadComplete(View view, Bitmap loadedImage) {
        Logger.info("jpush", "获取图片成功--显示通知栏");
        // The random value in 0..9999 is both the notification id and the PendingIntent request
        // code, so each notification keeps its own extras; two pushes drawing the same number
        // replace each other.
        int id = (int) (Math.random() * 10000);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();

        Boolean isForeGround = AppUtils.isAppInForeground(context);
        if (isForeGround) {
            // 应用在前台，通过 action 启动
            Logger.info("JJP", "ＲＵＮ　SET   ACTION");
            intent.setAction("com.leo.biubiu.videodetail");
        } else {
            // 应用在后台，直接指定页面
            Logger.info("JJP", "ＢＡＣＫ　SET  CLASS");
            intent.setClass(context, VideoDetailActivity.class);
        }
        // The id goes under the key videoid, the same key MyReceiver uses when it starts the
        // detail screen directly.
        intent.putExtra("videoid", receiver.videoInfo.id);
        // With FLAG_UPDATE_CURRENT a matching request code would overwrite an earlier intent's
        // extras; the random request code keeps notifications apart.
        PendingIntent appIntent = PendingIntent.getActivity(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        String title = context.getString(R.string.app_name);
        builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
                .setContentIntent(appIntent).setContentTitle(title)
                .setContentText(receiver.videoInfo.title)
                .setOngoing(true).setWhen(System.currentTimeMillis()).setTicker(receiver.videoInfo.title);

        // The large icon uses the image at its own dimensions.
        int bitMapHeight = loadedImage.getHeight();
        int bitMapWidth = loadedImage.getWidth();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(loadedImage, bitMapWidth, bitMapHeight,
                false);
        builder.setLargeIcon(scaleBitmap);

        RemoteViews expandedView = null;
        // The expanded layout is built only on API 16 and later, where bigContentView is used.
        if (!(loadedImage == null) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int screenWidthPix = context.getResources().getDisplayMetrics().widthPixels;
            // Height keeps the aspect ratio at full screen width: a 640x360 image on a
            // 1080-pixel-wide screen gives 1080*360/640 = 607 after integer division.
            int noticeHeight = screenWidthPix * bitMapHeight / bitMapWidth;
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notice_hotvideo);
            Bitmap imageScale = Bitmap.createScaledBitmap(loadedImage, screenWidthPix,
                    noticeHeight, false);
            expandedView.setImageViewBitmap(R.id.video_icon, imageScale);

            expandedView.setTextViewText(R.id.noticetitlt_rx, receiver.videoInfo.title);
        }

        // The builder produces the notification, and bigContentView and priority are then set
        // directly on the object.
        Notification notification = builder.getNotification();
        if (expandedView != null) {
            notification.bigContentView = expandedView;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Highest priority places it above other notifications in the shade.
            notification.priority = Notification.PRIORITY_MAX;
        }
        notification.contentIntent = appIntent;
        // Assigning flags replaces every flag the builder set, including the ongoing flag from
        // setOngoing(true), leaving only auto-cancel, so a tap dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posting under the random id adds an entry rather than updating an earlier one.
        notificationManager.notify(id, notification);
        // The source bitmap is recycled only after notify() has been called.
        if (loadedImage != null) {
            loadedImage.recycle();
        }
    }

    @Override
    public final void onLoadFailed(View view) {
        // Builds the same notification as onLoadComplete, with the bundled default snapshot as the
        // image.
        Bitmap loadedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_snapshot);
        Logger.info("jpush", "获取图片失败--显示通知栏");
        int id = (int) (Math.random() * 10000);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();

        Boolean isForeGround = AppUtils.isAppInForeground(context);
        if (isForeGround) {
            // 应用在前台，通过 action 启动
            Logger.info("JJP", "ＲＵＮ　SET   ACTION");
            intent.setAction("com.leo.biubiu.videodetail");
        } else {
            // 应用在后台，直接指定页面
            Logger.info("JJP", "ＢＡＣＫ　SET  CLASS");
            intent.setClass(context, VideoDetailActivity.class);
        }
        intent.putExtra("videoid", receiver.videoInfo.id);
        PendingIntent appIntent = PendingIntent.getActivity(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        String title = context.getString(R.string.app_name);
        builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
                .setContentIntent(appIntent).setContentTitle(title)
                .setContentText(receiver.videoInfo.title)
                .setOngoing(true).setWhen(System.currentTimeMillis()).setTicker(receiver.videoInfo.title);

        // Sizes come from the default snapshot as decoded for the device density, so the expanded
        // height follows that drawable's aspect ratio.
        int bitMapHeight = loadedImage.getHeight();
        int bitMapWidth = loadedImage.getWidth();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(loadedImage, bitMapWidth, bitMapHeight,
                false);
        builder.setLargeIcon(scaleBitmap);

        RemoteViews expandedView = null;
        if (!(loadedImage == null) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            int screenWidthPix = context.getResources().getDisplayMetrics().widthPixels;
            int noticeHeight = screenWidthPix * bitMapHeight / bitMapWidth;
            expandedView = new RemoteViews(context.getPackageName(), R.layout.notice_hotvideo);
            Bitmap imageScale = Bitmap.createScaledBitmap(loadedImage, screenWidthPix,
                    noticeHeight, false);
            expandedView.setImageViewBitmap(R.id.video_icon, imageScale);

            expandedView.setTextViewText(R.id.noticetitlt_rx, receiver.videoInfo.title);
        }

        Notification notification = builder.getNotification();
        if (expandedView != null) {
            notification.bigContentView = expandedView;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        notification.contentIntent = appIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification);
        // This method decoded the default bitmap itself, so it recycles it here.
        if (loadedImage != null) {
            loadedImage.recycle();
        }
    }
}
