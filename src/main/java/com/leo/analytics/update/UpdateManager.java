/*
 * Drives the app's self-update as a state machine: it checks a server for a newer version, decides
 * whether to remind the user, downloads the package through FileDownloader or sends the user to a
 * market app, and installs it. Public on* methods called by the UI or downloader turn events into
 * numbered messages for the State objects registered in the constructor, and static helpers take
 * the manager as an argument. Shared fields such as updateInfo, apkPath, userInitiated and
 * isDownloading carry data between steps, while UpdatePrefs keeps the last result across launches.
 * startEngine must run once to start the machine, listen for connectivity changes and schedule a
 * startup task.
 */
package com.leo.analytics.update;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.UpdateMessage;
import com.leo.analytics.net.UpdateRequest;
import com.leo.analytics.update.statemachine.State;
import com.leo.analytics.update.statemachine.StateMachine;
import com.leo.analytics.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager extends StateMachine {

  /**
   * assigned release types
   *
   * NO_UPDATE=0, NORMAL_UPDATE=1, SUGGEST_UPDATE=2, FORCE_UPDATE=3,
   * BACKGROUND_UPDATE=4
   */
  public static final int NO_UPDATE = 0;
  public static final int NORMAL_UPDATE = 1;
  public static final int SUGGEST_UPDATE = 2;
  public static final int FORCE_UPDATE = 3;
  public static final int BACKGROUND_UPDATE = 4;

  /** result codes */
  public static final int RESULT_CHECK_FAILED = -1;
  public static final int RESULT_NO_UPDATE = 0;
  public static final int RESULT_NEED_UPDATE = 1;

  static final String TAG = UpdateManager.class.getSimpleName();

  private static UpdateManager instance = null;

  /**
   * synchronized getInstance
   */
  public static synchronized UpdateManager getInstance(LeoTracker sdk) {
    // Only the first call's sdk is used; later calls return the existing manager whatever the
    // argument, and the synchronized method keeps two threads from creating two managers.
    if (instance == null) {
      instance = new UpdateManager(sdk);
    }
    return instance;
  }

  /**
   * private constructor
   */
  private UpdateManager(LeoTracker sdk) {
    super(TAG);
    this.sdk = sdk;
    context = this.sdk.getAppContext();
    // baseDir is already set here because field initializers run after super(TAG) and before this
    // body. downloadDir is a file-name prefix rather than a folder: app name "demo" gives
    // ".../update/demo_", and packages become "demo_<version>.apk".
    downloadDir = baseDir + this.sdk.getAppName() + "_";
    helper = new UpdatePrefs(context);
    downloader = new FileDownloader(this, helper);
    // Every state is added with Init as its parent, and Idle, not Init, is the initial state;
    // nothing runs until startEngine calls start().
    addState(stateListenerInit, null);
    addState(stateListenerIdle, stateListenerInit);
    addState(stateListenerCheck, stateListenerInit);
    addState(stateListenerInstall, stateListenerInit);
    addState(stateListenerCancel, stateListenerInit);
    addState(stateListenerProgress, stateListenerInit);
    addState(stateListenerRetry, stateListenerInit);
    setInitialState(stateListenerIdle);
  }

  UpdateMessage updateInfo = null;
  // html format of new feature info
  String feature = "";

  /**
   * The path ends with a separator, so the constructor can append the app name directly.
   */
  private String baseDir = Environment.getExternalStorageDirectory().getPath()
      + File.separator + ".examplesdk" + File.separator + "update"
      + File.separator;
  String downloadDir = "";
  String apkPath = "";

  Context context;
  LeoTracker sdk;
  IUIHelper uiHelper = null;
  UpdatePrefs helper;
  ConnectivityManager connectivityManager;
  FileDownloader downloader = null;

  boolean autoCheck = true;
  /**
   * Set by checkUpdate and doCheck; it decides whether reminders are filtered, whether a
   * background update may run silently and whether a pre-download may start.
   */
  boolean userInitiated = false;
  boolean checkCancelled = false;
  boolean preloadEnabled = false;
  boolean apkPrepared = false;
  private boolean marketInstalled = false;

  /**
   * Copied from UpdatePrefs in prepareDownload; 0 allows one pre-download, which first stores 1.
   */
  int loadState = 0;
  /**
   * In this class it is set by startDownloadInBackground and prepareDownload and cleared only by a
   * user-initiated checkUpdate.
   */
  public boolean isDownloading = false;

  /**
   * These initializers run before the constructor body, so the states exist when addState
   * registers them.
   */
  private State stateListenerInit = new InitState(this);

  State stateListenerIdle = new IdleState(this);

  State stateListenerCheck = new CheckState(this);

  State stateListenerInstall = new InstallState(this);

  State stateListenerRetry = new RetryState(this);

  State stateListenerCancel = new CancelState(this);

  State stateListenerProgress = new ProgressState(this);

  static void dispatchState(UpdateManager manager, int buttonState, int type) {
    manager.notifyState(buttonState, type);
  }

  /**
   * installs the apk through the package manager command line
   */
  static void installSilently(UpdateManager manager, String apkFile) {
    // Runs the platform pm tool with -r to replace the installed app, waits for it to exit, then
    // logs stdout on status 0 or stderr otherwise. Failures are only logged, so callers get no
    // result.
    try {
      String[] cmd = { "/system/bin/pm", "install", "-r", apkFile };
      LeoTracker.printDebugMessage(TAG, "cmd = /system/bin/pm install -r " + apkFile);
      Process process = Runtime.getRuntime().exec(cmd);
      int status = process.waitFor();
      BufferedReader reader;
      if (status == 0) {
        reader = new BufferedReader(new InputStreamReader(
            process.getInputStream()));
      } else {
        reader = new BufferedReader(new InputStreamReader(
            process.getErrorStream()));
      }
      String line = new String();
      StringBuilder output = new StringBuilder();
      while ((line = reader.readLine()) != null) {
        output.append(line + "\n");
      }
      LeoTracker.printDebugMessage(TAG, "status = " + status);
      LeoTracker.printDebugMessage(TAG, output.toString());
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * downloads the update either from a market app or from the update server
   */
  private void doDownload(boolean directDownload) {
    LeoTracker.printDebugMessage(TAG, "来到doDownload！准备开始下载！");

    PackageManager manager = context.getPackageManager();
    List<PackageInfo> packages = manager.getInstalledPackages(0);

    // marketInstalled is set when the com.android.vending package is present and is never reset to
    // false in this class, so it stays true once seen.
    for (PackageInfo pi : packages) {
      if (pi.packageName.equals("com.android.vending")) {
        marketInstalled = true;
      }
    }

    boolean directMarket = false;
    String marketUrl = "";
    List<String[]> downloadUrls = updateInfo.getDownloads();

    // Only the first market_new entry counts; element 0 of each entry is the channel name and
    // element 1 its URL.
    for (String[] download : downloadUrls) {
      if (download[0].equalsIgnoreCase("market_new")) {
        marketUrl = download[1];
        directMarket = true;
        break;
      }
    }

    boolean packageReady = false;

    if (apkPrepared) {
      packageReady = isApkReady();
    }
    // A direct market jump needs a user-driven download, a market_new value of the form "A;;B" and
    // no complete package already on disk. "A;;B" splits into the URI A and the package B that
    // must handle it; "A;;" fails the length check because split drops the trailing empty string.
    if (directDownload && directMarket && marketUrl.contains(";;")
        && !packageReady) {
      String[] dAndP = marketUrl.split(";;");
      if (dAndP.length == 2 && dAndP[0].length() > 0 && dAndP[1].length() > 0) {
        try {
          Intent marketIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse(dAndP[0]));
          marketIntent.setPackage(dAndP[1]);
          marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          LeoTracker.printDebugMessage(TAG, "get a market URL ,ready to jump");
          this.context.startActivity(marketIntent);
          LeoTracker.printDebugMessage(TAG, "jump to market done");
          // After a successful jump no server download starts. If no activity handles the intent,
          // control falls through to the server download path below.
          sendMessage(14); // market update

          return;
        } catch (ActivityNotFoundException e) {
          LeoTracker.printErrorMessage(TAG, "market[" + dAndP[1]
              + "] not found, download from our server");
        }
      }
    }

    LeoTracker.printDebugMessage(TAG, "marketURL is : " + marketUrl
        + " ; getReleaseType is : " + getReleaseType());
    // A background call with a market URL, a market app installed and a non-forced release does
    // not pre-download; it only notifies the UI and sets isDownloading.
    if (!directDownload && directMarket
        && marketUrl.contains(";;")
        && getReleaseType() != FORCE_UPDATE
        && marketInstalled) {
      LeoTracker.printDebugMessage(TAG, "不进行预下载！");
      notifyState(4, getReleaseType());
      isDownloading = true;
    } else {
      // not a market update,
      String gpUrl = "";
      // Picks the first entry that is neither market_new nor market; if none exists, gpUrl stays
      // empty and that empty URL goes to the downloader.
      for (String[] download : downloadUrls) {
        if (download[0].equalsIgnoreCase("market_new")
            || download[0].equalsIgnoreCase("market"))
          continue;
        gpUrl = download[1];
        break;
      }

      int filesize = updateInfo.getFileSize();
      if (filesize <= 0) {
        LeoTracker.printDebugMessage(TAG, "下载包大小<=0，下载失败！！");
        sendMessage(13);
        return;
      }
      if (uiHelper != null) {
        uiHelper.onUpdateChannel(1);
      }

      // savedSize becomes the resume offset. When it equals filesize, the file on disk is checked
      // with checkApkIsGood before it is reused.
      int savedSize = helper.getDownloadedSize(
          apkPath, filesize);

      if (savedSize == filesize) {
        String versionCode = checkApkIsGood(apkPath);
        // A non-empty versionName means the package manager could parse the archive, so the same
        // message as onDownloadDone is sent instead of downloading again.
        if (versionCode != null && !versionCode.isEmpty()) {
          LeoTracker.printDebugMessage(TAG, "send MSG_DOWNLOAD_DONE in  doDownload");
          LeoTracker.printDebugMessage(TAG, "已经下载好包了！！");
          sendMessage(12);
          return;
        } else {
          LeoTracker.printDebugMessage(TAG, "mFileAbsName + " + apkPath
              + "----下载的apk包不能用，无法获取versionName，删除apk");
          helper.setApkPath(apkPath);
        }
      }

      int result = downloader.startDownload(gpUrl, apkPath, filesize,
          savedSize);
      // startDownload returns nonzero only when the local file could not be prepared; network
      // failures arrive later from the download thread. Here the same message as onDownloadFailed
      // is sent.
      if (result != 0) {
        // failed to connect
        LeoTracker.printDebugMessage(TAG, "下载不成功，下载失败！！");
        sendMessage(13);
        return;
      }
      // Only a user-driven download updates the UI here; a background pre-download stays quiet.
      if (directDownload) {
        notifyState(2, getReleaseType());
      }
    }
  }

  /**
   * check version before application update
   */
  private static boolean isNewerVersion(String currentVersion,
      String availableVersion) {
    // Compares dot-separated numeric parts left to right, e.g. current 1.2.9 against available 1.3
    // returns true at the second part. A non-numeric part such as "2-beta" is logged and gives
    // false, as do null arguments.
    boolean ret = false;
    if (currentVersion != null && availableVersion != null) {
      String[] cvs = currentVersion.split("\\.");
      String[] nvs = availableVersion.split("\\.");
      try {
        // a missing part counts as 0, so 1.1 is newer than 1.0.9 and 1.0 equals 1.0.0
        for (int i = 0; i < Math.max(cvs.length, nvs.length); ++i) {
          int availablePart = i < nvs.length ? Integer.parseInt(nvs[i]) : 0;
          int currentPart = i < cvs.length ? Integer.parseInt(cvs[i]) : 0;
          if (availablePart > currentPart) {
            ret = true;
            break;
          }
          if (availablePart < currentPart) {
            break;
          }
        }
      } catch (NumberFormatException e) {
        LeoTracker.printErrorMessage(TAG, "malform version name");
      }
    }
    return ret;
  }

  static void notifyNewState(UpdateManager manager, int buttonState) {
    manager.notifyState(buttonState, 0);
  }

  static void notifyProgress(UpdateManager manager, int progress, int total) {
    if (manager.uiHelper != null) {
      manager.uiHelper.onProgress(progress, total);
    }
  }

  /**
   * parses the server answer of an update check
   */
  static void handleCheckResponse(UpdateManager manager, String response) {
    LeoTracker.printDebugMessage(TAG, "check-update-response=" + response);
    // A check fails only when code is nonzero and data is null, so a nonzero code with a data
    // object still parses as an answer. A missing code makes getInt throw JSONException, which the
    // catch turns into a failed check.
    try {
      JSONObject json = new JSONObject(response);
      int code = Utils.getIntOrDefault(json, "code", -1);
      if (json.getInt("code") != 0 && json.isNull("data")) {
        if (code == -1) {
          LeoTracker.printErrorMessage(TAG, "JSON have null code, please check: "
              + response);
        } else {
          LeoTracker.printErrorMessage(TAG, "server refuse: " + json.getString("msg"));
        }
        manager.onUpdate(RESULT_CHECK_FAILED, null);
      } else {
        UpdateMessage info = new UpdateMessage(json.getJSONObject("data"));
        if (info.getReleaseType() == NO_UPDATE) {
          manager.onUpdate(RESULT_NO_UPDATE, info);
        } else {
          LeoTracker.printDebugMessage(TAG, "release type not 0");
          // Only set while the stored value is 0, so repeated checks keep the earliest day.
          if (manager.helper.getFirstRemindDate() == 0) {
            manager.helper.setFirstRemindDate(Utils.getCurrentDay());
          }
          manager.onUpdate(RESULT_NEED_UPDATE, info);
        }
      }
    } catch (JSONException e) {
      LeoTracker.printErrorMessage(TAG, "onReqSuccessed got JSONException");
      manager.onUpdate(RESULT_CHECK_FAILED, null);
    }
  }

  /**
   * sends the update check request
   */
  static void doCheck(UpdateManager manager, boolean fromUser) {
    LeoTracker.printDebugMessage(TAG, "fromUser=" + fromUser);
    // Clearing the flag keeps an earlier cancel from making onUpdate drop this check's result.
    manager.checkCancelled = false;
    manager.userInitiated = fromUser;
    LeoTracker.printDebugMessage(TAG, "checkUpdate with fromUser = " + fromUser);
    // Only user-initiated checks update the UI and test connectivity first; an automatic check
    // goes straight to the request.
    if (fromUser) {
      try {
        manager.notifyState(0, 0);
        if (!manager.sdk.getConfiguration().isNetworkConnected()) {
          manager.sendMessage(6);
          return;
        }
      } catch (NullPointerException e) {
        LeoTracker.printErrorMessage(TAG, "NullPointerException when doCheck!");
        manager.sendMessage(7);
        return;
      }
    }
    try {
      // The configured format string gets one parameter. The request runs on a new thread, so this
      // method returns before the answer arrives.
      String url = String.format(manager.sdk.getConfiguration().getUpdateUrlFormat(),
          manager.sdk.getConfiguration().getUpdateUrlParam());
      LeoTracker.printDebugMessage(TAG, "check update with url = " + url);
      UpdateRequest request = new UpdateRequest(url, "check-update-params");
      new Thread(new CheckRequestTask(manager, request)).start();
    } catch (NullPointerException e) {
      LeoTracker.printErrorMessage(TAG,
          "NullPointerException when sending check update request!");
      manager.sendMessage(7);
    }
  }

  /**
   * may download from market or from gp
   */
  final void startDownloadInBackground() {
    LeoTracker.printDebugMessage(TAG, "确认可以下载，来到downLoadApkInBack！");
    isDownloading = true;
    doDownload(false);
  }

  static void runDownload(UpdateManager manager, boolean directDownload) {
    manager.doDownload(directDownload);
  }

  /**
   * checks whether the INSTALL_PACKAGES permission is granted
   */
  final boolean hasInstallPermission() {
    int checkPerm = context
        .checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES);
    boolean hasInstallPerm;
    if (checkPerm == PackageManager.PERMISSION_GRANTED) {
      LeoTracker.printVerboseMessage(TAG, "permission granted for INSTALL_PACKAGES");
      hasInstallPerm = true;
    } else {
      LeoTracker.printVerboseMessage(TAG, "no permission INSTALL_PACKAGES");
      hasInstallPerm = false;
    }
    return hasInstallPerm;
  }

  /** A background update downloads and installs without showing anything. */
  final boolean isSilentUpdate() {
    // Reads the raw type from updateInfo because getReleaseType maps BACKGROUND_UPDATE to
    // NORMAL_UPDATE.
    return updateInfo != null && updateInfo.getReleaseType() == BACKGROUND_UPDATE
        && !userInitiated && hasInstallPermission();
  }

  static void prepareDownload(UpdateManager manager) {
    // Version "2.1" gives "<downloadDir>2.1.apk"; apkPrepared lets doDownload look for an existing
    // package.
    manager.apkPath = manager.downloadDir + manager.updateInfo.getVersion()
        + ".apk";
    manager.apkPrepared = true;
    LeoTracker.printDebugMessage(TAG, "mFileAbsName Path : " + manager.downloadDir
        + manager.updateInfo.getVersion() + ".apk");
    LeoTracker.printDebugMessage(TAG, "feature=" + manager.feature);
    manager.loadState = manager.helper.getLoadState();
    LeoTracker.printDebugMessage(TAG, "isLoaded : " + manager.loadState);
    // A pre-download starts only for an automatic check with preload enabled, nothing downloading
    // and load state 0, and it stores load state 1 first so later checks do not start another.
    // Otherwise the UI is notified and isDownloading is set.
    if (!manager.userInitiated && manager.preloadEnabled
        && !manager.isDownloading && manager.loadState == 0) {
      manager.helper.setLoadState(1);
      manager.startDownloadInBackground();
    } else {
      manager.notifyState(4, manager.getReleaseType());
      manager.isDownloading = true;
    }
  }

  static void cancelDownload(UpdateManager manager) {
    manager.downloader.cancel();
  }

  static void installApk(UpdateManager manager) {
    LeoTracker.printDebugMessage(TAG, "download done, installing ....");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // FLAG_ACTIVITY_NEW_TASK is needed because the context comes from getAppContext and is not an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + manager.apkPath),
        "application/vnd.android.package-archive");
    manager.context.startActivity(intent);
  }

  static void checkBackgroundUpdate(UpdateManager manager) {
    LeoTracker.printDebugMessage(TAG,
        "[checkBackgroundUpdate] last update is background_update");
    // The check time is written before deciding, so it changes even when a saved background update
    // is resumed without a server check.
    manager.sdk.getPreferences().setLastUpdateCheckTime(System.currentTimeMillis());
    // A saved background update resumes only with install permission, a saved version newer than
    // the running one and saved info; otherwise an automatic check runs, which checkUpdate may
    // still skip.
    if (manager.hasInstallPermission() && manager.isUpdateAvailable()
        && manager.helper.getUpdateType() == BACKGROUND_UPDATE
        && manager.helper.getSavedUpdateInfo() != null) {
      LeoTracker.printDebugMessage(TAG, "last update is background_update");
      manager.updateInfo = manager.helper.getSavedUpdateInfo();
      manager.feature = manager.helper.getSavedFeature();
      manager.sendMessage(16);
      return;
    }
    LeoTracker.printDebugMessage(TAG, "[checkBackgroundUpdate] no background_update");
    manager.checkUpdate(false);
  }

  /**
   * @Description 检查是否下载了好包
   *
   * @return 是否下载了好包
   */
  protected final boolean isApkReady() {
    boolean isApkReady = false;
    int savedTotal = helper.getSavedFileSize();
    // 如果preloadversion存在的话，就是预加载版本号，如果不存在则为0
    String savedVersion = helper.getSavedVersion();
    String fileName = downloadDir + savedVersion + ".apk";
    File file = new File(fileName);
    // 注意此处savedTotal不能改为getTotalSize，因为后台更新的话，之前的mInfo和后台的info可能包的大小不同！
    if (file.exists()
        && helper.getDownloadedSize(
            apkPath, savedTotal) == savedTotal) {
      LeoTracker.printDebugMessage(TAG, "包已经存在！");
      LeoTracker.printDebugMessage(TAG, "mFileName : " + fileName + "---total : "
          + savedTotal + "--file.length() : " + file.length());
      isApkReady = true;
    }

    return isApkReady;
  }

  public void bindUI(IUIHelper helper) {
    // The link goes both ways: the UI gets this manager, and notifyState and notifyProgress report
    // to it. A null argument throws at setManager.
    uiHelper = helper;
    uiHelper.setManager(this);
  }

  /**
   * @Description 判断下载下来的包是否完整好用
   * @param apkName
   * @return 是否好包 String
   */
  public String checkApkIsGood(String apkName) {
    PackageManager pm = context.getPackageManager();
    // Returns the archive's versionName, or null when the package manager cannot parse the file;
    // doDownload treats null or empty as unusable.
    PackageInfo pInfo = pm.getPackageArchiveInfo(apkName,
        PackageManager.GET_ACTIVITIES);
    LeoTracker.printDebugMessage(TAG, "mFileAbsName2 : " + apkName);
    String version = null;
    try {
      if (pInfo != null) {

        ApplicationInfo appInfo = pInfo.applicationInfo;
        version = pInfo.versionName;
        LeoTracker.printDebugMessage(TAG, " version:" + version);
      } else {
        version = null;
        LeoTracker.printDebugMessage(TAG, "apk is not available");
      }
    } catch (final Exception e) {
      version = null;
    }

    return version;
  }

  /**
   * 检测是否强制更新
   */
  public boolean checkForceUpdate() {
    LeoTracker.printDebugMessage(TAG, "UpdateType=" + helper.getUpdateType());

    // Relies only on stored preferences, so a forced update found earlier is shown again without
    // asking the server. It sends the same message onUpdate sends when a reminder is due.
    if (isUpdateAvailable() && helper.getUpdateType() == FORCE_UPDATE
        && helper.getSavedUpdateInfo() != null) {
      updateInfo = helper.getSavedUpdateInfo();
      feature = helper.getSavedFeature();
      LeoTracker.printDebugMessage(TAG, "sendMessage(MSG_CHECK_NEED_UPDATE)");
      sendMessage(2);
      return true;
    }
    return false;
  }

  /**
   * @Description 用户强制检测更新
   * @param fromUser
   *          是否用户手动操作检测更新 void
   */
  public void checkUpdate(boolean fromUser) {
    if (!fromUser) {
      boolean shouldCheck = helper.shouldCheck();
      LeoTracker.printDebugMessage(TAG, "autocheck=" + autoCheck
          + "; mHelper.shouldCheck()=" + shouldCheck);
      // Automatic checks stop here when disabled or when UpdatePrefs says a check is not due.
      if (!autoCheck || !shouldCheck) {
        return;
      }
    } else {
      LeoTracker.printDebugMessage(TAG, "fromUser");
      // A user check cancels a running download and clears isDownloading before starting the new
      // check.
      if (isDownloading) {
        LeoTracker.printDebugMessage(TAG, "isDownloading , CancelUpdate");
        downloader.cancel();
        isDownloading = false;
      }
    }
    userInitiated = fromUser;
    // arg1 carries fromUser as 1 or 0 for the state that handles the check.
    sendMessage(obtainMessage(1, fromUser ? 1 : 0, 0));
  }

  public String getAppId() {
    return sdk.getAppName();
  }

  public int getCurrentCompleteSzie() {
    return downloader.getCompletedSize();
  }

  public Spanned getFeature() {
    return Html.fromHtml(feature);
  }

  public int getReleaseType() {
    // updateInfo must be set. Callers of this method never get BACKGROUND_UPDATE: 4 becomes 1,
    // while 3 stays 3.
    int releaseType = updateInfo.getReleaseType();
    if (releaseType == BACKGROUND_UPDATE) {
      releaseType = NORMAL_UPDATE;
    }
    return releaseType;
  }

  public int getSize() {
    return updateInfo.getFileSize();
  }

  public int getTotalSize() {
    return updateInfo.getFileSize();
  }

  public String getVersion() {
    return updateInfo.getVersion();
  }

  /**
   * @Description 对比当前版本号和最新版本号判断是否需要检测更新
   * @return 是否需要更新
   *         <p>
   *         true为需要更新，false为不需要更新
   */
  public boolean isUpdateAvailable() {
    String currentVersion = sdk.getPackageVersion();
    // Uses the version saved by the last check rather than updateInfo, so it can run before
    // updateInfo is set in this process.
    String availableVersion = helper.getSavedVersion();
    LeoTracker.printDebugMessage(TAG, "currentVersion=" + currentVersion
        + "; availableVersion=" + availableVersion);
    boolean updateAvailable = isNewerVersion(currentVersion,
        availableVersion);
    if (updateAvailable)
      LeoTracker.printDebugMessage(TAG, "isUpdateAvailable==true");
    return updateAvailable;
  }

  public void onCancelCheck() {
    checkCancelled = true;
  }

  public void onCancelDownload() {
    sendMessage(9);
  }

  public void onCancelDownloadDone() {
    sendMessage(11);
  }

  public void onCancelUpdate() {
    sendMessage(4);
  }

  public void onConfirmDownload() {
    sendMessage(3);
  }

  /** The user ends the error screen. */
  public void onEndError() {
    sendMessage(18);
  }

  /** The user hides the download window; the download goes on, its progress still reported. */
  public void onExitForBackground() {
    LeoTracker.printDebugMessage(TAG, "download continues in background");
  }

  /** The user declines this version: it is not reminded of again, and its download stops. */
  public void onIgnoreUpdate() {
    if (updateInfo != null) {
      helper.setIgnoredVersion(updateInfo.getVersion());
    }
    sendMessage(17);
  }

  public void onDownloadDone(int fileSize, int version) {
    sendMessage(obtainMessage(12, fileSize, version));
  }

  public void onDownloadFailed() {
    sendMessage(13);
  }

  public void onProgress(int progress, int total) {
    sendMessage(obtainMessage(8, progress, total));
  }

  public void onRetryDownload() {
    sendMessage(10);
  }

  /** The user retries a failed check. */
  public void onRetryCheck() {
    checkUpdate(true);
  }

  /**
   * server message parser
   *
   * @param updateType
   *          result of the update check
   * @param updateMsg
   *          json message, could be null if there is no update
   */
  public void onUpdate(int updateType, UpdateMessage updateMsg) {
    try {
      // The one-second pause runs on the caller's thread before any result is acted on.
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      LeoTracker.printErrorMessage(TAG,
          "onUpdate sleep 1 second got exception");
    }
    // A user who cancelled the check gets only the cancel message and nothing is saved; automatic
    // checks ignore checkCancelled.
    if (userInitiated && checkCancelled) {
      sendMessage(15);
      return;
    }

    // markChecked and the stored result code run for every outcome, including a failed check.
    helper.markChecked();
    helper.setUpdateType(updateType);

    if (updateMsg != null)
      LeoTracker.printVerboseMessage(TAG, "update_msg=" + updateMsg.toString());

    switch (updateType) {
      case RESULT_CHECK_FAILED: {
        sendMessage(7);
        break;
      }
      case RESULT_NO_UPDATE: {
        sendMessage(5);
        break;
      }
      case RESULT_NEED_UPDATE:
        helper.saveUpdateInfo(updateMsg);
        updateInfo = updateMsg;
        feature = helper.getSavedFeature();
        LeoTracker.printDebugMessage(TAG, "original feature=" + feature);
        // A silent background update needs an automatic check and install permission; apkPath is
        // set here directly from the new version.
        if (!userInitiated && hasInstallPermission()) {
          if (updateMsg.getReleaseType() == BACKGROUND_UPDATE) {
            LeoTracker.printDebugMessage(TAG,
                "meet background update, do this in silence");
            apkPath = this.downloadDir
                + this.updateInfo.getVersion() + ".apk";
            sendMessage(16);
            break;
          }
        }

        // An expired reminder window or disabled reminders turn an automatic check into the same
        // message as RESULT_NO_UPDATE, while a user check always gets the update prompt.
        if (!userInitiated && helper.isRemindExpired()) {
          LeoTracker.printDebugMessage(TAG, "超过三天了哦，不提示！");
          sendMessage(5);
        } else if (!userInitiated && !helper.isRemindEnabled()) {
          sendMessage(5);
        } else {
          sendMessage(2);
        }
        break;

      default:
        break;
    }
  }

  private void notifyState(int buttonState, int type) {
    // Without a bound UI the event is only logged, so bindUI has to come before events arrive for
    // the UI to see them.
    if (uiHelper != null) {
      uiHelper.onNewState(buttonState, type);
    } else {
      LeoTracker.printErrorMessage(TAG, "null UI helper!");
    }
  }

  /**
   * Whether automatic checks, not started by the user, are performed.
   *
   * @param enable
   */
  public void setAutoCheck(boolean enable) {
    autoCheck = enable;
  }

  public void startEngine() {
    LeoTracker.printDebugMessage(TAG, "startEngine");
    // The path uses the running version, e.g. running 2.0 gives "<downloadDir>2.0.apk", the name
    // prepareDownload would have given that version's package.
    helper.setApkPath(downloadDir + this.sdk.getPackageVersion()
        + ".apk");
    start();

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    context.registerReceiver(networkReceiver, intentFilter);
    Handler handler = new Handler();
    // The no-argument Handler posts to the Looper of the thread that calls startEngine, so that
    // thread needs one; the task runs about 3000 ms later.
    handler.postDelayed(new StartupCheckTask(this), 3000);
  }

  /**
   * Created with this while the object is still being built; it only receives broadcasts after
   * startEngine registers it.
   */
  private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

}
