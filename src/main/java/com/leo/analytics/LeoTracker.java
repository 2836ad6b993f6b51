/*
 * Process-wide tracker behind LeoAgent: the first getInstance call builds it from the application
 * context and the market and app names, then creates the preference, configuration,
 * event-building, activity-log, event-sending and launch-checking helpers, passing each one this
 * tracker so they can reach one another through its getters. Most instance methods delegate to
 * those helpers. The update manager exists only after initUpdateEngine, so before that the update
 * queries return false or log, and getUpdateManager throws. The static helpers collect device
 * facts and send data, postRequest through Apache HttpClient and uploadZipFile through
 * HttpURLConnection, and all logging passes through print helpers gated by LeoAgent's debug level.
 */
package com.leo.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.leo.analytics.net.RequestInfo;
import com.leo.analytics.callback.ResponseCallback;
import com.leo.analytics.config.DataCenter;
import com.leo.analytics.config.EventCollector;
import com.leo.analytics.config.EventGenerator;
import com.leo.analytics.config.LaunchChecker;
import com.leo.analytics.config.SdkConfiguration;
import com.leo.analytics.util.NetworkTypes;
import com.leo.analytics.util.PreferenceHelper;
import com.leo.analytics.util.Utils;
import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 该类用来处理tracker实现，通过getInstance()获取单例
 */
public class LeoTracker {
    /**
     * The application context rather than the caller's, so keeping it for the life of the process
     * does not keep an activity alive.
     */
    private Context appContext;
    private String marketName = "";
    private String appName = "";
    private PreferenceHelper preferences;
    private SdkConfiguration configuration;
    private EventGenerator deviceInfoProvider;
    private DataCenter activityTracker;
    private EventCollector eventSender;

    private LaunchChecker sessionManager;
    private UpdateManager updateManager;
    private static LeoTracker instance;

    /**
     * The three plain fields are set first so every helper can read them. The helpers are then
     * created in a fixed order, each receiving this while construction is still running, so a
     * helper built early sees null in the tracker fields assigned after it. Only the event
     * generator gets the caller's own context instead of the application context.
     */
    private LeoTracker(Context context, String marketName, String appName) {
        this.appContext = context.getApplicationContext();
        this.marketName = marketName;
        this.appName = appName;
        this.preferences = PreferenceHelper.getInstance(this);
        this.configuration = SdkConfiguration.getInstance(this);
        this.deviceInfoProvider = EventGenerator.getInstance(this, context, marketName, appName);
        this.activityTracker = DataCenter.getInstance(this);
        this.eventSender = EventCollector.getInstance(this);
        this.sessionManager = LaunchChecker.getInstance(this);

        printDebugMessage("LeoTracker", "Initiate LeoTracker done, ready to roll: market=" + marketName + "; app=" + appName);
    }

    /**
     * Counts lines by calling readLine until it returns null: an empty file gives 0, and a last
     * line with no trailing newline still counts, so two lines without a final newline give 2.
     */
    public static int countLines(File file) throws IOException {
        LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(file));
        int lines = 0;
        String readLine = lineNumberReader.readLine();
        while (readLine != null) {
            lines++;
            readLine = lineNumberReader.readLine();
        }
        lineNumberReader.close();
        return lines;
    }

    /**
     * Only the first call's arguments are used; later calls return the existing tracker unchanged.
     */
    protected static LeoTracker getInstance(Context context, String marketName, String appName) {
        if (instance == null) {
            instance = new LeoTracker(context, marketName, appName);
        }
        return instance;
    }

    /**
     * Hashes the MAC text into a name-based (MD5) UUID and drops the dashes, giving 32 hex
     * characters, so the same MAC always yields the same id. When no MAC is readable,
     * getMacAddress supplies the text null, which is hashed like any other value. Any exception
     * returns the fixed string below.
     */
    public static String getDeviceId(Context context) {
        try {
            return UUID.nameUUIDFromBytes(getMacAddress(context).getBytes()).toString().replace("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "invalid_mac_device";
    }

    /**
     * Returns the last network-provider fix as longitude/latitude, for example 12.5/41.9, and
     * saves that text to preferences. With no fix it returns the previously saved text instead.
     * Any exception, such as a missing location permission or a null tracker, yields an empty
     * string.
     */
    public static String getLastLocation(LeoTracker tracker, Context context) {
        String lastLocation = "";
        String location;
        try {
            Location lastKnownLocation;
            location = "";
            lastKnownLocation = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastKnownLocation == null) {
                location = tracker.preferences.getLocation();
            } else {
                tracker.preferences.setLocation(lastKnownLocation.getLongitude() + "/" + lastKnownLocation.getLatitude());
                location = lastKnownLocation.getLongitude() + "/" + lastKnownLocation.getLatitude();
            }
        } catch (Exception e) {
            location = lastLocation;
        }
        return location;
    }

    /**
     * Linear scan using equals on each element: a null str never matches, while a null array or a
     * null element throws.
     */
    public static boolean containsString(String[] strArr, String str) {
        boolean found = false;
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i].equals(str)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the four-letter text null, not a null reference, when the Wi-Fi service, its
     * connection info or the MAC is missing, so the result can always be dereferenced.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "null";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return macAddress;
        }
        macAddress = wifiManager.getConnectionInfo().getMacAddress();
        return macAddress == null ? "null" : macAddress;
    }

    /**
     * Prints only when the configured debug level is ERROR or lower; printDebugMessage and
     * printVerboseMessage follow the same rule.
     */
    public static void printErrorMessage(String TAG, String logContent) {
        if (LeoAgent.getDebugLevel() <= Log.ERROR) {
            Log.e(TAG, logContent);
        }
    }

    /**
     * Static form of getPackageVersion that works with any context: a null or empty versionName
     * becomes unknow, but an unknown package returns null.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            if (version == null || version.isEmpty()) {
                version = "unknow";
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
    }

    public static void printDebugMessage(String TAG, String logContent) {
        if (LeoAgent.getDebugLevel() <= Log.DEBUG) {
            Log.d(TAG, logContent);
        }
    }

    /**
     * Sends one POST with 5-second connect and read timeouts, adding a device header when an id is
     * given. The body depends on the data type: 1 sends it as a string entity, 2 as UTF-8 bytes,
     * the form type as URL-encoded UTF-8 params, and the zip type as gzipped, padded bytes. Any
     * other type sends no body. Only a 200 reply reaches onSuccess, with the response text; other
     * status codes call neither callback. The result is 0 in every case.
     */
    public static int postRequest(RequestInfo requestInfo, ResponseCallback callback, String deviceId) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpPost httpPost = new HttpPost(requestInfo.getUrl());
            if (deviceId != null) {
                httpPost.addHeader("device", deviceId);
            }
            if (requestInfo.getDataType() == 1) {
                httpPost.setEntity(new StringEntity(requestInfo.getBody()));
            } else if (requestInfo.getDataType() == 2) {
                httpPost.setEntity(new ByteArrayEntity(requestInfo.getBody().getBytes("UTF-8")));
            } else if (requestInfo.getDataType() == RequestInfo.DATA_TYPE_FORM) {
                httpPost.setEntity(new UrlEncodedFormEntity(requestInfo.getParams(), "UTF-8"));
            } else if (requestInfo.getDataType() == RequestInfo.DATA_TYPE_ZIP_STRING) {
                printVerboseMessage("LeoHttpUtil", "DATA_TYPE_ZIP_STRING: " + requestInfo.getBody());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(requestInfo.getBody().getBytes("UTF-8"));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
                out.writeTo(gzipOut);
                // finish writes the gzip trailer into baos; without it, toByteArray would return a
                // cut-off stream.
                gzipOut.finish();
                byte[] zipped = baos.toByteArray();
                byte[] encoded;
                // 首字节为偏移，次字节为填充长度，在偏移处插入随机填充字节
                if (zipped != null && zipped.length != 0) {
                    // bias is drawn below min(length, 100), so it fits a signed byte without going
                    // negative and never points past the data. padLength ranges from 2 to 19. The
                    // non-empty check also keeps nextInt from receiving 0, which it rejects.
                    int min = Math.min(zipped.length, 100);
                    byte bias = (byte) new Random().nextInt(min);
                    byte padLength = (byte) (new Random().nextInt(18) + 2);
                    printVerboseMessage("CommonUtil", "encodeByteArray, bias = " + bias + "; length = " + padLength);
                    // Example: 30 zipped bytes with bias 10 and padLength 5 give a 37-byte array.
                    // Bytes 0 and 1 hold the header, 2..11 hold zipped[0..9], 12..16 keep random
                    // filler, and 17..36 hold zipped[10..29].
                    encoded = new byte[zipped.length + 2 + padLength];
                    // Filling the whole array first means that every byte the two copies below
                    // leave untouched is random, and those bytes form the padding.
                    new Random().nextBytes(encoded);
                    encoded[0] = bias;
                    encoded[1] = padLength;
                    System.arraycopy(zipped, 0, encoded, 2, bias);
                    System.arraycopy(zipped, bias, encoded, padLength + (bias + 2), zipped.length - bias);
                } else {
                    encoded = null;
                }
                httpPost.setEntity(new ByteArrayEntity(encoded));
                out.close();
                baos.close();
                gzipOut.close();
            }
            printDebugMessage("LeoHttpUtil", "==[target URL=" + requestInfo.getUrl() + "]===");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            printDebugMessage("LeoHttpUtil", "the code is : " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                printDebugMessage("LeoHttpUtil", "[" + requestInfo.getUrl() + "] receive 200 OK");
                callback.onSuccess(EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (ConnectTimeoutException e) {
            callback.onFailure(-1, "ConnectTimeoutException");
        } catch (UnknownHostException e) {
            callback.onFailure(-1, "UnknownHostException");
        } catch (IOException e) {
            callback.onFailure(-1, "IOException");
        } catch (Exception e) {
            callback.onFailure(-1, "exception");
        }
        return 0;
    }

    public static void printVerboseMessage(String TAG, String logContent) {
        if (LeoAgent.getDebugLevel() <= Log.VERBOSE) {
            Log.v(TAG, logContent);
        }
    }

    /**
     * Streams the file at the request's path as a raw POST body, with at most two attempts. Each
     * attempt opens a new connection, uses 5-second timeouts and rereads the file from the start.
     * A 200 reply calls onSuccess with the status message and stops. A non-200 reply or an
     * exception calls onFailure and tries again. If no attempt gets a 200, one more onFailure
     * follows and -1 is returned, so two failed attempts produce three onFailure calls. A missing
     * file is reported through onSuccess and returns 0.
     */
    public static int uploadZipFile(RequestInfo requestInfo, ResponseCallback callback) {
        boolean connected = false;
        int retCode = 0;
        File targetFile = new File(requestInfo.getFilePath());
        if (targetFile.exists()) {
            URL target;
            HttpURLConnection con = null;
            printDebugMessage("LeoHttpUtil", "target file=" + targetFile.getAbsolutePath());
            DataOutputStream os = null;
            FileInputStream fis = null;
            int attempts = 0;
            // attempts is increased before the try, so an attempt that throws still counts toward
            // the limit of two.
            while (true) {
                if (attempts >= 2) {
                    break;
                }
                attempts++;
                try {
                    target = new URL(requestInfo.getUrl());
                    printDebugMessage("LeoHttpUtil", "gzip file, target = [" + requestInfo.getUrl() + "]");
                    con = (HttpURLConnection) target.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    os = new DataOutputStream(con.getOutputStream());
                    fis = new FileInputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = fis.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        os.write(buffer, 0, length);
                    }
                    // The flush pushes out the buffered body before getResponseCode completes the
                    // request and reads the reply.
                    os.flush();
                    int code = con.getResponseCode();
                    printDebugMessage("LeoHttpUtil", "file code:" + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(con.getResponseMessage());
                        connected = true;
                        break;
                    }
                    retCode = -1;
                    callback.onFailure(code, con.getResponseMessage());
                } catch (Exception e) {
                    printDebugMessage("LeoHttpUtil", "doHttpPostZip got excetpiton " + e.getMessage());
                    callback.onFailure(-1, e.getMessage());
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            printDebugMessage("LeoHttpUtil", "doHttpPostZip got excetpiton " + e.getMessage());
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            printDebugMessage("LeoHttpUtil", "doHttpPostZip got excetpiton " + e.getMessage());
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
            if (!connected) {
                retCode = -1;
                printDebugMessage("LeoHttpUtil", "isConnected=" + connected);
                callback.onFailure(-1, "NO internet avaliable");
            }
            return retCode;
        }
        callback.onSuccess("file does not exist");
        return 0;
    }

    /**
     * Returns wifi, 2g, 3g, or mobile: plus the subtype name for other cellular types, such as
     * mobile:LTE. It returns none when there is no active network, the type is neither Wi-Fi nor
     * mobile, or any lookup throws. The 2g and 3g sets come from NetworkTypes and are matched by
     * exact subtype name.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return "none";
            }
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtype = networkInfo.getSubtypeName();
                if (containsString(NetworkTypes.twoGSubtypes, subtype)) {
                    return "2g";
                }
                if (containsString(NetworkTypes.threeGSubtypes, subtype)) {
                    return "3g";
                }
                return "mobile:" + networkInfo.getSubtypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "none";
    }

    /**
     * Joins the carrier name and operator code with an underscore after removing double quotes, so
     * name X and code 123 give X_123. The branch runs when either part is not blank. If a part is
     * null, replace throws and the catch returns the text null, as it does for any other failure.
     */
    public static String getSimOperator(Context context) {
        String simOperator = "null";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Utils.isNotBlank(tm.getSimOperatorName()) || Utils.isNotBlank(tm.getSimOperator())) {
                return tm.getSimOperatorName().replace("\"", "") + "_" + tm.getSimOperator().replace("\"", "");
            }
            return "null";
        } catch (Exception e) {
            return simOperator;
        }
    }

    /**
     * True only when the active network is Wi-Fi. A missing service, no active network or any
     * exception gives false. Unlike isNetworkConnected, it does not check isConnected.
     */
    public static boolean isWifiConnected(Context context) {
        boolean wifi = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi = true;
            }
            return wifi;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False when the service is missing or there is no connected active network; if the lookup
     * throws, the initial true is returned.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                connected = false;
            }
            return connected;
        } catch (Exception e) {
            return connected;
        }
    }

    /**
     * Formats the zone's raw offset, which leaves out daylight saving, as GMT±hh:mm. For example,
     * 19800 seconds gives GMT+05:30. An offset of -12600 gets the minus prefix and is made
     * positive, giving 3 hours and 210 % 60 = 30 minutes, so GMT-03:30. A zero offset keeps the
     * plus sign.
     */
    public static String getTimeZoneOffset() {
        String timezone = "GMT+00:00";
        try {
            int offset = TimeZone.getDefault().getRawOffset() / 1000;
            String prefix = "GMT" + (offset >= 0 ? "+" : "-");
            if (offset <= 0) {
                offset = -offset;
            }
            timezone = prefix + String.format("%02d", Integer.valueOf(offset / 3600)) + ":" + String.format("%02d", Integer.valueOf((offset / 60) % 60));
            return timezone;
        } catch (Exception e) {
            return timezone;
        }
    }

    public final String getEncodedDeviceInfo() {
        return this.deviceInfoProvider.buildAppInfoString();
    }

    /**
     * The UI is bound and auto-check is set before startEngine, so both are in place when the
     * engine starts. Any exception is only logged, and updateManager keeps what getInstance
     * returned, so later update calls find a manager even if a later step failed.
     */
    public final void initUpdateEngine(IUIHelper uiHelper, boolean isAutoCheck) {
        try {
            this.updateManager = UpdateManager.getInstance(this);
            this.updateManager.bindUI(uiHelper);
            this.updateManager.setAutoCheck(isAutoCheck);
            this.updateManager.startEngine();
        } catch (Exception e) {
            printErrorMessage("LeoTracker", "exception in initUpdateEngine()");
            e.printStackTrace();
        }
    }

    /**
     * Passes the name to the activity tracker's cache log; endActivity uses its period log
     * instead.
     */
    public final void trackActivity(String eventName) {
        this.activityTracker.writeCacheLog(eventName);
    }

    /**
     * Builds one event string from the tag and message through the event generator, then
     * dispatches it to the event sender under the same tag with kind 2.
     */
    protected final void recordEvent(String logTag, String logMsg) {
        String customEvent = this.deviceInfoProvider.getCustomEventStr(logTag, logMsg);
        this.eventSender.dispatchEvent(logTag, 2, customEvent);
    }

    public final void endActivity(String eventName) {
        this.activityTracker.writePeriodLog(eventName);
    }

    /**
     * Before initUpdateEngine this returns false instead of throwing; isUpdateAvailable does the
     * same.
     */
    public final boolean checkForceUpdate() {
        if (this.updateManager == null) {
            return false;
        }
        return this.updateManager.checkForceUpdate();
    }

    public final boolean isUpdateAvailable() {
        if (this.updateManager == null) {
            return false;
        }
        return this.updateManager.isUpdateAvailable();
    }

    public final String getBestServerDomain() {
        return this.configuration.getBestDomain();
    }

    /**
     * Unlike getAppVersion, this returns an empty string for an unknown package and passes a null
     * versionName through unchanged.
     */
    public final String getPackageVersion() {
        String appVersion = "";
        try {
            return this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            printErrorMessage("LeoTracker", "no app version found in AndroidManifest.xml, please check!");
            return appVersion;
        }
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getMarketName() {
        return this.marketName;
    }

    /**
     * The missing-manager exception is caught just below. Before initUpdateEngine this only logs
     * an error.
     */
    public final void checkUpdate() {
        try {
            if (updateManager == null) {
                throw new RuntimeException("mUpdateManager is null, did you call initUpdateManager()?");
            }
            this.updateManager.checkUpdate(true);
        } catch (Exception e) {
            printErrorMessage("LeoTracker", "exception in checkUpdate()");
        }
    }

    /**
     * Unlike checkUpdate, this throws to the caller when the update engine was never initialised.
     */
    public final UpdateManager getUpdateManager() {
        if (this.updateManager == null) {
            throw new RuntimeException("mUpdateManager is null, did you call initUpdateManager()?");
        }
        return this.updateManager;
    }

    public final EventGenerator getDeviceInfoProvider() {
        return this.deviceInfoProvider;
    }

    public final EventCollector getEventSender() {
        return this.eventSender;
    }

    public final PreferenceHelper getPreferences() {
        return this.preferences;
    }

    public final SdkConfiguration getConfiguration() {
        return this.configuration;
    }

    public final Context getAppContext() {
        return this.appContext;
    }

    /**
     * onResume asks the launch checker to check for a launch and onPause marks the app hidden;
     * both are reached through LeoAgent's lifecycle methods.
     */
    protected final void onResume() {
        this.sessionManager.checkLaunch();
    }

    protected final void onPause() {
        this.sessionManager.markHidden();
    }

    /**
     * Queues the device info string as event type 0, together with the current day from Utils.
     */
    protected final void sendDeviceInfo() {
        this.eventSender.addEvent(0, this.deviceInfoProvider.getDeviceInfoStr(), Utils.getCurrentDay());
    }
}
