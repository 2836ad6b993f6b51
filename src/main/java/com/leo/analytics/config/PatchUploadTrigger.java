/*
 * Sets up the two upload triggers for a listener. A receiver handles connectivity changes and a
 * package-specific action, and a repeating RTC_WAKEUP alarm broadcasts that action every upload
 * interval. All setup happens in the constructor.
 */
package com.leo.analytics.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.leo.analytics.LeoTracker;

/**
 * 批量上传触发器, 在定时广播或网络变化时通知监听器
 */
public final class PatchUploadTrigger {

    LeoTracker sdk;
    PatchUploadListener listener;
    private BroadcastReceiver receiver;
    private String actionName = ""; // 广播的名字

    protected PatchUploadTrigger(LeoTracker sdk, PatchUploadListener listener) {
        this.sdk = sdk;
        this.listener = listener;
        // Prefixing the package name keeps the action distinct for each app.
        actionName = sdk.getAppContext().getPackageName() + ".leo.analytics.cachedeventhandler"; // 广播的名字 pkg + .leo.analytics.cachedeventhandler
        receiver = new PatchUploadReceiver(this, actionName);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(actionName);

        // 所有的广播都注册, 广播接收器需要一一在 onReceive 方法中区分
        this.sdk.getAppContext().registerReceiver(receiver, filter); // 注册广播

        // 设置定时触发的广播
        int periodInSecond = this.sdk.getConfiguration().getUploadInterval();
        // Delay to the next multiple of the interval in epoch time. With 3600 s and now % 3600000
        // = 1000000, the first alarm fires 2600000 ms later, at the top of a UTC hour. The
        // interval must be positive, since zero makes the modulo throw ArithmeticException.
        long nextTriggleTimeInMills = (periodInSecond * 1000) - (System.currentTimeMillis() % (periodInSecond * 1000)); // ms
        LeoTracker.printDebugMessage("PatchUploadTrigger", "periodInSecond = " + periodInSecond
                + " sec ; nextTriggleTime = " + nextTriggleTimeInMills + " mills");
        Intent intent = new Intent(actionName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.sdk.getAppContext(),
                111, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 取得广播
        AlarmManager alarmManager = (AlarmManager) this.sdk.getAppContext().getSystemService(Context.ALARM_SERVICE); // 取得警报管理器
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                nextTriggleTimeInMills + System.currentTimeMillis(),
                periodInSecond * 1000,
                pendingIntent); // 唤起 pendingIntent 广播(会被 receiver 捕捉)
    }

}
