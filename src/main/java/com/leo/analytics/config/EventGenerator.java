/*
 * Builds the strings that describe the device and app: a quoted, space-separated line from
 * buildAppInfoString, and JSON events for device info (type 0), launches (type 1) and custom tags
 * (type 2). The constructor reads device, telephony and display values once and caches them with
 * spaces turned into underscores. Each event builder adds its own fields and then calls
 * putCommonFields, which stamps the event type and the shared app fields. One instance is shared,
 * created by the first getInstance call.
 */
package com.leo.analytics.config;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.leo.analytics.LeoTracker;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志builder, 负责生成日志内容
 */
public final class EventGenerator {

    /**
     * Market name from the first getInstance call, sent as mi.
     */
    private String channel;
    private String appId;
    private String appVersion;
    private String buildDisplay;
    private String manufacturer;
    private String model;
    private String screenResolution;
    private String screenDensity;
    private String timeZone;
    /**
     * deviceId and subscriberId hold the literal text "null" when the telephony service or its
     * value is missing.
     */
    private String deviceId;
    private String subscriberId;
    private String androidId;
    private String macAddress;
    /**
     * Not set by the constructor; every putCommonFields call refreshes it.
     */
    private String networkType;
    private String osRelease;
    private Context context;
    private LeoTracker sdk;
    private static EventGenerator instance;

    /**
     * The first call's arguments are kept; marketName, appId and context from later calls are ignored.
     */
    public static EventGenerator getInstance(LeoTracker sdk, Context context, String marketName, String appId) {
        if (instance == null) {
            instance = new EventGenerator(sdk, context, marketName, appId);
        }
        return instance;
    }

    private EventGenerator(LeoTracker sdk, Context context, String marketName, String appId) {
        long t_start = System.currentTimeMillis();
        LeoTracker.printDebugMessage("EventGenerator", "System.currentTimeMillis()" + t_start);
        this.context = context;
        this.sdk = sdk;
        // Spaces become underscores because buildAppInfoString wraps each value in quotes and
        // separates values with a space. appId and marketName must be non-null, or replace throws.
        this.appId = appId.replace(" ", "_");
        this.channel = marketName.replace(" ", "_");
        this.appVersion = LeoTracker.getAppVersion(this.context).replace(" ", "_");
        this.timeZone = LeoTracker.getTimeZoneOffset().replace(" ", "_");
        this.buildDisplay = Build.DISPLAY.replace("\"", "").replace(" ", "_");
        this.manufacturer = Build.MANUFACTURER.replace("\"", "").replace(" ", "_");
        this.model = Build.MODEL.replace("\"", "").replace(" ", "_");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Height comes first, so a portrait screen 1080 wide and 1920 tall gives "1920x1080".
        this.screenResolution = displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
        this.screenResolution = screenResolution.replace(" ", "_");
        this.screenDensity = Integer.toString(context.getResources().getDisplayMetrics().densityDpi);
        this.screenDensity = screenDensity.replace(" ", "_");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may itself return null, hence the second check that swaps null for the text
        // "null" before replace is called.
        this.deviceId = telephonyManager == null ? "null" : telephonyManager.getDeviceId();
        this.deviceId = deviceId == null ? "null" : deviceId;
        this.deviceId = deviceId.replace(" ", "_");
        TelephonyManager subscriberManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.subscriberId = subscriberManager == null ? "null" : subscriberManager.getSubscriberId();
        this.subscriberId = subscriberId == null ? "null" : subscriberId;
        this.subscriberId = subscriberId.replace(" ", "_");
        // The replace on the next line requires getMacAddress to return non-null.
        this.macAddress = LeoTracker.getMacAddress(context);
        this.macAddress = macAddress.replace(" ", "_");
        this.osRelease = Build.VERSION.RELEASE;
        this.osRelease = osRelease.replace(" ", "_");

        // androidId is kept exactly as returned, with no underscore replacement and no "null"
        // fallback. It is sent that way as adi and in the app-info line.
        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LeoTracker.printVerboseMessage("INIT_TIME", "EventGenerator ms cost = " + (System.currentTimeMillis() - t_start));
    }

    private JSONObject putCommonFields(int eventType, JSONObject content) {

        try {
            // The event type is stored as a string, as are the timestamps in these events.
            content.put("c", eventType + "");
            // mi => channel; av => appVersion; tz => timeZone; ai => appId; n => userNetworkType;  adi => adroidId
            content.put("mi", this.channel);
            content.put("av", this.appVersion);
            // tz is read fresh here instead of from the cached timeZone field, so its spaces are
            // not replaced.
            content.put("tz", LeoTracker.getTimeZoneOffset());
            // The network type is re-read for every event and kept in networkType.
            this.networkType = LeoTracker.getNetworkType(context);
            content.put("n", this.networkType);
            content.put("ai", this.appId);
            content.put("adi", this.androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Every value is wrapped in double quotes and followed by one space, the last included. The
     * device id here comes from LeoTracker.getDeviceId, while the cached deviceId is appended
     * separately further on.
     */
    public final String buildAppInfoString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\"" + this.channel + "\" ");
        stringBuilder.append("\"" + LeoTracker.getDeviceId(context) + "\" ");
        stringBuilder.append("\"" + this.appId + "\" ");
        stringBuilder.append("\"" + this.appVersion + "\" ");
        stringBuilder.append("\"" + this.buildDisplay + "\" ");
        stringBuilder.append("\"" + this.osRelease + "\" ");
        stringBuilder.append("\"" + this.manufacturer + "\" ");
        stringBuilder.append("\"" + this.model + "\" ");
        stringBuilder.append("\"" + this.screenResolution + "\" ");
        stringBuilder.append("\"" + this.screenDensity + "\" ");
        stringBuilder.append("\"" + Locale.getDefault().getLanguage().replace(" ", "_") + "\" ");
        stringBuilder.append("\"" + this.timeZone + "\" ");
        stringBuilder.append("\"" + this.deviceId + "\" ");
        stringBuilder.append("\"" + this.subscriberId + "\" ");
        stringBuilder.append("\"" + this.macAddress + "\" ");
        stringBuilder.append("\"" + this.androidId + "\" ");

        String appInfo;
        try {
            // getBytes uses the platform default charset (UTF-8 on Android), and those bytes are
            // reread as ISO-8859-1 with one char per byte. Each non-ASCII character therefore
            // becomes several chars; for example, é becomes two.
            appInfo = new String(stringBuilder.toString().getBytes(), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            LeoTracker.printErrorMessage("EventGenerator", "UnsupportedEncodingException when encoding with ISO_8859_1");
            appInfo = stringBuilder.toString();
        }

        return appInfo;
    }

    /**
     * 生成设备信息事件的 JSON 字符串, 出错时返回空串
     */
    public final String getDeviceInfoStr() {
        String ret = "";
        try {
            JSONObject content = new JSONObject();
            content.put("os", this.buildDisplay);
            content.put("v", this.manufacturer);
            content.put("mo", this.model);
            content.put("sr", this.screenResolution);
            content.put("sd", this.screenDensity);
            content.put("ei", this.deviceId);
            content.put("si", this.subscriberId);
            content.put("mac", this.macAddress);
            // getSimOperator must return non-null for replace to work.
            content.put("mb", LeoTracker.getSimOperator(context).replace(" ", "_"));
            String ssidStr = "null";
            // The SSID stays the text "null" when Wi-Fi is not connected or the manager or its
            // connection info is unavailable.
            if (LeoTracker.isWifiConnected(context)) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null && wifiMgr.getConnectionInfo() != null) { // 有坑 : 获取ssid如果断开WIFI返回的是null
                    ssidStr = wifiMgr.getConnectionInfo().getSSID();
                    // Android reports SSIDs wrapped in double quotes, which are stripped here.
                    ssidStr = (ssidStr == null) ? "null" : ssidStr.replace("\"", "");
                }
            }
            content.put("ss", ssidStr.replace(" ", "_"));
            content.put("ln", Locale.getDefault().getLanguage().replace(" ", "_"));
            // getLastLocation must return non-null; a NullPointerException would escape, since
            // only JSONException is caught.
            String lo = LeoTracker.getLastLocation(sdk, context).replace(" ", "_");
            content.put("lo", lo);
            String adv = osRelease;
            adv = adv.replace(" ", "_");
            content.put("adv", adv);
            long t = System.currentTimeMillis();
            content.put("t", t + "");
            // Common fields are added last with event type 0. Their keys differ from those set
            // above, so nothing is overwritten.
            content = putCommonFields(0, content);
            ret = content.toString();
            LeoTracker.printDebugMessage("EventGenerator", "device-info: " + content.toString());
        } catch (JSONException e) {
            // On this path the method returns the empty string, which dispatchEvent drops.
            LeoTracker.printErrorMessage("EventGenerator", "JSONException in getEventStr() of CustomEvent");
        }

        return ret;
    }

    /**
     * LaunchChecker passes the session's show time in epoch milliseconds as startTime and its
     * visible span in milliseconds as during.
     */
    public final String getLaunchEventStr(long startTime, long during) {
        String ret = "";
        try {
            JSONObject content = new JSONObject();
            content.put("t", startTime + "");
            content.put("d", during + "");
            content = putCommonFields(1, content);
            LeoTracker.printDebugMessage("EventGenerator", "launch-event: " + content.toString());
            ret = content.toString();
        } catch (JSONException e) {
            LeoTracker.printErrorMessage("EventGenerator", "JSONException in getEventStr() of CustomEvent");
        }

        return ret;
    }

    /**
     * 自定义事件的格式 {ei:xxx, ed:xxx, t:xxx, 以及公共字段}
     *
     * @param tag   事件标识
     * @param value 事件内容
     * @return 参数为 null 时返回 null, 出错时返回空串
     */
    public final String getCustomEventStr(String tag, String value) {
        String ret = null;
        // Returning null for bad arguments tells them apart from a JSON failure, which yields an
        // empty string.
        if (tag == null || value == null) {
            return ret;
        }

        try {
            JSONObject content = new JSONObject();
            content.put("ei", tag);
            content.put("ed", value);
            // The timestamp records when the event was built, not when it is sent.
            content.put("t", System.currentTimeMillis() + "");
            content = putCommonFields(2, content);
            LeoTracker.printDebugMessage("EventGenerator", "custom-event: " + content.toString());
            ret = content.toString();
        } catch (JSONException e) {
            LeoTracker.printErrorMessage("EventGenerator", "JSONException in getEventStr() of CustomEvent");
            ret = "";
        }

        return ret;
    }

}
