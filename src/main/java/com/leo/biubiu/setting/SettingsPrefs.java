/*
 * Stores login state and one-time UI flags in the default SharedPreferences. getInstance must run
 * before any static method, because it is the only place that assigns prefs; until then every
 * static call hits a null reference. Login data moves in a cycle: saveUser writes it, restoreUser
 * loads it into ApiClient's account manager when a session token exists, and clearUser blanks it.
 * Every write commits synchronously.
 */
package com.leo.biubiu.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.leo.account.Session;
import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.BuiBuiAplication;

public final class SettingsPrefs {

  /**
   * Assigned only inside getInstance.
   */
  private static SharedPreferences prefs;
  private static SettingsPrefs instance;
  /**
   * These key names are repeated as string literals in the static methods, so editing these fields
   * does not change the keys those methods use.
   */
  private final String sessionKey = "user_session";
  private final String nickNameKey = "user_nick_name";
  private final String avatarKey = "user_avatar";
  private final String phoneNoKey = "user_phoneno";
  private final String passwordKey = "user_password";
  private final String firstStartKey = "first_start";
  private final String navigationPageKey = "show_navigation_page";
  private final String canDownloadFontKey = "can_download_font";
  private final String dividerKey = "meng_divider_v2";
  private final String identifyingCodeKey = "is_input_identifyingcode";
  private final String jpushAliasKey = "is_initjpushalias";
  private final String firstRecorderKey = "is_first_recorder";

  /**
   * Synchronized so two threads cannot create two instances; later calls return the first
   * instance.
   */
  public static synchronized SettingsPrefs getInstance() {
    if (instance == null) {
      instance = new SettingsPrefs();
      prefs = PreferenceManager.getDefaultSharedPreferences(BuiBuiAplication.getInstance());
    }
    return instance;
  }

  public static void saveDividerValue(int value) {
    // Stores one more than the argument: saving 3 makes getDividerValue return 4.
    prefs.edit().putInt("meng_divider_v2", value + 1).commit();
  }

  public static void saveUser(UserInfo userInfo, Session session) {
    // Each value gets its own edit and commit, so saving a user makes five synchronous writes.
    prefs.edit().putString("user_session", session.getToken()).commit();
    prefs.edit().putString("user_nick_name", userInfo.getNickname()).commit();
    prefs.edit().putString("user_avatar", userInfo.getAvatar()).commit();
    prefs.edit().putString("user_phoneno", userInfo.getPhone()).commit();
    // The password is not kept on the device; the stored entry stays empty.
    prefs.edit().putString("user_password", "").commit();
  }

  public static void markFirstStartDone(boolean value) {
    // The argument is not read; first_start always becomes false, so isFirstStart returns false
    // from then on.
    prefs.edit().putBoolean("first_start", false).commit();
  }

  public static void clearUser() {
    // Keys are overwritten with empty strings rather than removed, so restoreUser later finds an
    // empty session and restores nothing.
    prefs.edit().putString("user_session", "").commit();
    prefs.edit().putString("user_nick_name", "").commit();
    prefs.edit().putString("user_avatar", "").commit();
    prefs.edit().putString("user_phoneno", "").commit();
    prefs.edit().putString("user_password", "").commit();
  }

  public static void markNavigationPageDone(boolean value) {
    prefs.edit().putBoolean("show_navigation_page", false).commit();
  }

  public static void restoreUser() {
    String session = prefs.getString("user_session", "");
    // Without a saved token, the account manager's current user and session are left as they are.
    if (!TextUtils.isEmpty(session)) {
      UserInfo userInfo =
          new UserInfo(prefs.getString("user_phoneno", ""),
              prefs.getString("user_password", ""));
      // A missing avatar or nickname falls back to the string "0".
      userInfo.setAvatar(prefs.getString("user_avatar", "0"));
      userInfo.setNickname(prefs.getString("user_nick_name", "0"));
      ApiClient.getInstance().accountManager.setUser(userInfo);
      ApiClient.getInstance().accountManager.setSession(new Session(session));
    }
  }

  public static void setCanDownloadFont(boolean value) {
    // Always stores true, whatever the argument.
    prefs.edit().putBoolean("can_download_font", true).commit();
  }

  public static void setJpushAliasInit(boolean value) {
    prefs.edit().putBoolean("is_initjpushalias", true).commit();
  }

  public static boolean isFirstStart() {
    return prefs.getBoolean("first_start", true);
  }

  public static void markFirstRecorderDone(boolean value) {
    prefs.edit().putBoolean("is_first_recorder", false).commit();
  }

  public static boolean isNavigationPageShown() {
    return prefs.getBoolean("show_navigation_page", true);
  }

  public static boolean canDownloadFont() {
    return prefs.getBoolean("can_download_font", false);
  }

  public static int getDividerValue() {
    return prefs.getInt("meng_divider_v2", 0);
  }

  public static boolean isJpushAliasInit() {
    return prefs.getBoolean("is_initjpushalias", false);
  }

  public static boolean isFirstRecorder() {
    return prefs.getBoolean("is_first_recorder", true);
  }
}
