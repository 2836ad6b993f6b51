/*
 * Static entry point that holds one LeoTracker and forwards each public call to it. init must run
 * first: it stores the tracker from LeoTracker.getInstance, and most other methods throw a
 * RuntimeException while that field is still null. The debug level is kept here rather than in the
 * tracker, so it can be read and changed before init, and LeoTracker's print helpers read it on
 * every log call. The lifecycle calls onResume and onPause are passed on to the tracker's launch
 * checker.
 */
package com.leo.analytics;

import android.content.Context;
import android.util.Log;

import com.leo.analytics.config.DomainPicker;
import com.leo.analytics.config.DomainResultListener;
import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;

/**
 * LeoAgent是LeoTracker的一种适配器
 */
public class LeoAgent {
    /**
     * Compared against android.util.Log priorities: the default VERBOSE (2) lets all three print
     * helpers log, while ERROR (6) leaves only error messages.
     */
    private static int debugLevel = Log.VERBOSE;
    /**
     * Assigned once by init and never cleared; the null check in each forwarding method tests this
     * field.
     */
    private static LeoTracker tracker = null;

    /**
     * 添加事件分析
     */
    public static void addEvent(String eventName, String param){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        tracker.recordEvent(eventName, param);
    }

    /**
     * 检测是否强制更新
     */
    public static boolean checkForceUpdate(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        return tracker.checkForceUpdate();
    }

    /**
     * 检测更新
     */
    public static void checkUpdate(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        tracker.checkUpdate();
    }

    /**
     * 获取最优镜像域名服务器地址
     */
    public static String getBestServerDomain(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        return tracker.getBestServerDomain();
    }

    /**
     * 获取调试级别
     */
    public static int getDebugLevel(){
        return debugLevel;
    }

    /**
     * 获取经过编码的设备信息
     */
    public static String getEncodedDeviceInfo(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        return tracker.getEncodedDeviceInfo();
    }

    /**
     * 获取更新管理器
     */
    public static UpdateManager getUpdateManager(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        return tracker.getUpdateManager();
    }

    /**
     * A second call only logs an error and keeps the first tracker, so the market and app names
     * passed later are ignored.
     */
    public static void init(Context context, String marketName, String appName){
        if (tracker != null)
            LeoTracker.printErrorMessage("LeoAgent", "LeoTracker already initiated!");
        else
            tracker = LeoTracker.getInstance(context, marketName, appName);
    }

    /**
     * Needs init first; the order in which the update manager is set up is in
     * LeoTracker.initUpdateEngine.
     */
    public static void initUpdateEngine(IUIHelper uiHelper, boolean isAutoCheck){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        tracker.initUpdateEngine(uiHelper, isAutoCheck);
    }

    /**
     * 获取是否需要升级
     */
    public static boolean isUpdateAvailable(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        return tracker.isUpdateAvailable();
    }

    public static void onPause(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        tracker.onPause();
    }

    public static void onResume(){
        if (tracker == null)
            throw new RuntimeException("mTracker is null, did you call init()?");
        tracker.onResume();
    }

    /**
     * Builds a new DomainPicker around the current tracker on each call; the outcome reaches the
     * caller through DomainCheckAdapter, as an empty string when no domain is chosen.
     */
    public static void requireDomain(final String[] mirrorList, CheckDomainCallback callback) {
        // 把外部的CheckDomainCallback适配为内部的DomainResultListener
        DomainResultListener listener =  new DomainCheckAdapter(callback);

        final DomainPicker domainPicker = new DomainPicker(tracker);
        domainPicker.selectDomain(mirrorList, listener);
    }

    /**
     * Takes effect on the next log call, because the print helpers read the level each time; no
     * tracker is needed.
     */
    public static void setDebugLevel(int level){
        debugLevel = level;
    }

    public static void test(){
        tracker.sendDeviceInfo();
    }

}
