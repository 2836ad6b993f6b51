/*
 * Decides when to report an app launch from the last show and hide times kept in preferences.
 * checkLaunch compares both times with now, and markHidden records the hide time. A launch event
 * for the earlier session is sent only once more than 30 seconds have passed since its show or
 * hide, and lastShow then moves to now.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

/**
 * 启动状态检测工具 对 App 的启动次数, 启动耗时和前后台情况进行统计
 */
public final class LaunchChecker {

    private LeoTracker sdk;
    private long intervalMillis;
    private static LaunchChecker instance;

    public static LaunchChecker getInstance(LeoTracker sdk) {
        if (instance == null) {
            instance = new LaunchChecker(sdk);
        }
        return instance;
    }

    private LaunchChecker(LeoTracker sdk) {
        long t_start = System.currentTimeMillis();
        this.sdk = sdk;
        // Gap in milliseconds that separates two sessions.
        this.intervalMillis = 30000;
        LeoTracker.printVerboseMessage("INIT_TIME", "LaunchChecker ms cost = " + (System.currentTimeMillis() - t_start));
    }

    private void sendLaunchEvent(long start, long during) {
        String launchEvent = sdk.getDeviceInfoProvider().getLaunchEventStr(start, during);
        // An empty string means the JSON build failed, and such events are skipped.
        if (launchEvent != null && launchEvent.length() != 0) {
            sdk.getEventSender().addEvent(1, launchEvent, Utils.getCurrentDay());
        }
    }

    public final void checkLaunch() {
        long lastShow = sdk.getPreferences().getLastShowTime(); // 上一次应用展示时间
        long lastHide = sdk.getPreferences().getLastHideTime(); // 上一次应用不可见时间
        long now = System.currentTimeMillis(); // 当前时间
        LeoTracker.printVerboseMessage("LaunchChecker", "lastShow=" + lastShow + "; lastHide=" + lastHide + "; now=" + now);
        // Both times being zero means none were ever stored: only the show time is recorded, and
        // no event is sent.
        if (lastShow == 0 && lastHide == 0) { // 第一次打开应用
            sdk.getPreferences().setLastShowTime(now);
        } else {
            // The app was shown after its last hide; once more than 30 s have passed, that session
            // is reported with duration 0.
            if (lastShow > lastHide) { // 1) lastShow > lastHide ?
                long timeSinceLastLaunch = now - lastShow;
                // 1.1) now - lastShow > 30s?
                if (timeSinceLastLaunch > intervalMillis) { // 发送一条启动事件, 启动时长为 0
                    sendLaunchEvent(lastShow, 0);
                    sdk.getPreferences().setLastShowTime(now);
                }
            } else { // 2) lastShow <= lastHide
                long timeSinceLastHide = now - lastHide;
                // 2.1) now - lastHide > 30s ?
                if (timeSinceLastHide > intervalMillis) { // 发送一条启动事件, 启动时长为 lastHide - lastShow
                    // Example: lastShow=1000, lastHide=5000, now=40000 gives 35000 > 30000, so a
                    // launch starting at 1000 and lasting 4000 ms is sent. With now=20000 nothing
                    // is sent and lastShow stays.
                    sendLaunchEvent(lastShow, lastHide - lastShow);
                    sdk.getPreferences().setLastShowTime(now);
                }
            }
        }
    }

    /**
     * app 隐藏时调用
     */
    public final void markHidden() {
        long now = System.currentTimeMillis(); // 当前时间
        sdk.getPreferences().setLastHideTime(now);
    }

}
