/*
 * Static helpers used across the app: pixel and screen-size maths, file sizing, hashing and
 * deletion, keyboard and window tweaks, network, storage and permission checks, relative-time
 * text, and the login and recorder prompts. The dialog helpers build TwoButtonDialogs and attach
 * the small listener classes in this package. Those listeners reach back into the static fields
 * dismissCallbackEnabled and gotoFindDialog here, so those fields are shared state between a
 * dialog and its buttons. Several helpers take the BuiBuiAplication singleton instead of a
 * Context. Many catch exceptions and return a neutral value such as 0, null, an empty string or
 * true.
 */
package com.leo.biubiu.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.download.DownloadConfig;
import com.leo.biubiu.share.ShareCallback;
import com.leo.biubiu.video.recorder.other.FFmpegRecorderActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具库
 */
public final class AppUtils {

	/**
	 * Shared with LoginDialogListener and DialogDismissListener: the login button sets it false so
	 * the next dismiss of the login prompt reports onCancelled instead of onDismissed, and the
	 * dismiss listener then sets it back to true.
	 */
	static boolean	dismissCallbackEnabled	= true;

	/**
	 * The login-failure dialog built last, kept so a new failure can close one that is still
	 * showing instead of stacking a second.
	 */
	private static TwoButtonDialog	loginFailureDialog	= null;

	/**
	 * Uses the application's display density, so no Context is needed; e.g. 10 dp at density 2.75
	 * is 27.5, rounded to 28.
	 */
	public static int dpToPx(float dp) {
		float px = dp * BuiBuiAplication.getInstance().getResources().getDisplayMetrics().density;
		return Math.round(px);
	}

	/**
	 * Same conversion with the caller's Context; adding 0.5 before the int cast rounds positive
	 * values to nearest, e.g. 10 dp at density 1.5 gives 15.
	 */
	public static int dpToPxWithContext(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 调整数值
	 * 
	 * @param value
	 * @param increment
	 *            true:加1，false：减1
	 */
	private static int adjustNumericString(String value, boolean increment) {
		int result = 0;
		if (!TextUtils.isEmpty(value)) {
			result = Integer.valueOf(value);
			if (increment) {
				result = result + 1;
			} else {
				result = result - 1;
			}
		}
		if (result < 0) {
			result = 0;
		}
		return result;
	}
	/**
	 * Gets file size formatted as a string.
	 */
	public static String formatFileSize(long numBytes, int decPlaces) {
		double size;
		String suffix;
		if ((size = numBytes / (1024.0 * 1024.0 * 1024.0 * 1024.0)) >= 1.0) {
			suffix = "TB";
		}
		else if ((size = numBytes / (1024.0 * 1024.0 * 1024.0)) >= 1.0) {
			suffix = "GB";
		}
		else if ((size = numBytes / (1024.0 * 1024.0)) >= 1.0) {
			suffix = "MB";
		}
		else if ((size = numBytes / 1024.0) >= 1.0) {
			suffix = "KB";
		}
		else {
			return String.valueOf(numBytes) + "B";
		}
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(0);
		formatter.setMinimumFractionDigits(0);
		return formatter.format(size) + suffix;
	}
	/**
	 * Gets directory size
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		try {
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				}
				else {
					size = size + fileList[i].length();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * Gets sha1 hexed string for input file
	 */
	public static String getFileSha1(String filepath) {
		String key = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		InputStream fis = null;
		try {
			fis = new FileInputStream(filepath);
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			while (numRead != -1) {
				numRead = fis.read(buffer);
				if (numRead > 0) sha1.update(buffer, 0, numRead);
			}
			byte[] digest = sha1.digest();
			key = bytesToHex(digest);
		}
		catch (Exception e) {
		}
		finally {
			try {
				// Closing in finally releases the file on success and on failure; errors from
				// close are ignored.
				if (fis != null) fis.close();
			}
			catch (Exception e) {
			}
		}
		return key;
	}
	private static String bytesToHex(byte[] bytes) {
		String key = "";
		for (int i = 0; i < bytes.length; i++) {
			// Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
			// 0x0A becomes 0x10A, "10a", then "0a".
			String temp = Integer.toHexString((bytes[i] & 0xFF) + 0x100).substring(1);
			key += temp;
		}
		return key.toLowerCase();
	}

	/**
	 * Writes the system-wide brightness mode, not just this window's.
	 */
	public static void enableAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * Overrides brightness for this activity's window only; the platform takes 0 to 1, or a
	 * negative value to fall back to the user's setting.
	 */
	public static void setScreenBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		activity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 显示登录提示dialog
	 * 
	 * @param activity
	 * @param img
	 */
	public static void showLoginDialog(Activity activity, String img, SuccessCallback loginCallback, ShareCallback shareCallback) {
		TwoButtonDialog dialog = new TwoButtonDialog(activity);
		if (TextUtils.isEmpty(null)) {
			dialog.setContent(activity.getString(R.string.login_dialog_hint));
		}
		else {
			dialog.setContent(null);
		}
		// Both listeners forward show and dismiss events to shareCallback, which may be null.
		dialog.setOnDismissListener(new DialogDismissListener(shareCallback));
		dialog.setOnShowListener(new DialogShowListener(shareCallback));
		dialog.setButtonTexts(activity.getString(R.string.not_to_do), activity.getString(R.string.goto_login));
		dialog.setButtonBackgrounds(R.drawable.dialog_button1_selector, R.drawable.dialog_button2_selector);
		dialog.setIcon(R.drawable.dialog_icon_2);
		// The first button only closes the dialog, which then reports onDismissed through
		// DialogDismissListener.
		dialog.setPositiveListener(new DismissClickListener());
		// The second button opens the login screen; LoginDialogListener clears
		// dismissCallbackEnabled so this close reports onCancelled.
		dialog.setNegativeListener(new LoginDialogListener(loginCallback, activity));

		dialog.show();
	}

	/**
	 * 显示键盘
	 */
	public static void showSoftKeyboard(Context context, View editText) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, so calling this while it is already up
			// hides it; failures such as a null editText are swallowed.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editText.requestFocus();
		}
		catch (Exception e) {
		}
	}

	/**
	 * 跳转录制
	 * 
	 */
	public static void openRecorder(CategoryInfo info, final Activity activity, ShareCallback shareCallback) {
		// Guards run in order: an upload in progress only shows a toast, a logged-out user gets
		// the login prompt, and only then is recorderOpened set and a screen chosen.
		if (BuiBuiBaseActivity.isDoingUpload) {
			showToast(activity.getString(R.string.doing_upload));
			return;
		}
		if (!ApiClient.getInstance().isLoggedIn()) {
			showLoginDialog(activity, null, null, shareCallback);
			return;
		}  
		AppConstants.recorderOpened = true;
		// Selection flags are cleared only when the cached list has two or more items; a single
		// item keeps its flag.
		if (AppConstants.cachedList != null && AppConstants.cachedList.size() > 1) {
			for (int i = 0; i < AppConstants.cachedList.size(); i++) {
				AppConstants.cachedList.get(i).selected = false;
			}
		}
		// With cached items the recorder opens even when info is null; without them it needs a
		// category, and with neither the user is offered the find page instead.
		if (AppConstants.cachedList != null && AppConstants.cachedList.size() > 0) {
			Intent intent = new Intent(activity, FFmpegRecorderActivity.class);
			if (info != null) {
				AppConstants.recorderCategory = info;
			} else {
				AppConstants.recorderCategory = null;
			}
			// CLEAR_TOP brings an existing recorder instance forward and finishes activities above
			// it rather than stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else {
			if (info != null) {
				AppConstants.recorderCategory = info;
				Intent intent = new Intent(activity, FFmpegRecorderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}else{
				AppConstants.recorderCategory = null;
				// Stored in the static field because GoFindCancelListener and
				// GoFindConfirmListener dismiss it through gotoFindDialog.
				gotoFindDialog = new TwoButtonDialog(activity);
				gotoFindDialog.setContent(activity.getString(R.string.dialog_gotofindactivity));
				gotoFindDialog.setButtonTexts(activity.getString(R.string.dialog_gotofind_cancel),
						activity.getString(R.string.dialog_gotofind_gofind));
				gotoFindDialog.setIcon(R.drawable.dialog_icon_1);
				gotoFindDialog.setPositiveListener(new GoFindCancelListener());
				gotoFindDialog.setNegativeListener(new GoFindConfirmListener(activity));
				gotoFindDialog.show();
			}
		}
		
	}

	/**
	 * Dialog built by the latest openRecorder call that found no cached items and no category;
	 * each such call replaces it.
	 */
	public static TwoButtonDialog gotoFindDialog;

	/**
	 * 删除文件
	 */
	public static void deleteFile(File fileToDelete, boolean deleteParent) {
		// Files are deleted directly; a directory's children are deleted recursively with
		// deleteParent true, so nested directories go too, while the top directory is removed only
		// when deleteParent is set or it is empty or cannot be listed. A path that is neither file
		// nor directory is left alone.
		if (fileToDelete.isFile())
			fileToDelete.delete();
		else if (fileToDelete.isDirectory()) {
			File[] files = fileToDelete.listFiles();
			if (files == null || files.length == 0) {
				fileToDelete.delete();
				return;
			}
			int size = files.length;
			for (int i = 0; i < size; i++) {
				deleteFile(files[i], true);
			}
			if (deleteParent) {
				fileToDelete.delete();
			}
		}
	}

	/**
	 * 显示提示信息Toast
	 */
	public static void showToast(String msg) {
		// Uses the application context so it can be called without an activity; call it from the
		// main thread.
		Toast.makeText(BuiBuiAplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据设置值设置TextView
	 */
	public static void setSettingText(String number, TextView textView) {
		// Null or empty counts show as "0" in the my_seting format string.
		if (TextUtils.isEmpty(number)) {
			textView.setText(BuiBuiAplication.getInstance().getString(R.string.my_seting, "0"));
		}
		else {
			textView.setText(BuiBuiAplication.getInstance().getString(R.string.my_seting, "" + number));
		}
	}

	/**
	 * 调整设置值
	 * 
	 * @param plus
	 *            true：加，false：减
	 * @param counter
	 *            0、1、2 对应要调整的计数
	 */
	public static void adjustSetting(boolean plus, int counter) {
		try {
			// Counters outside 0–2 do nothing. A non-numeric count, or a null accountCounts, is caught
			// and the count is left unchanged.
			switch (counter) {
			case 0:
				AppConstants.accountCounts.publishCount = "" + adjustNumericString(AppConstants.accountCounts.publishCount, plus);
				break;
			case 1:
				AppConstants.accountCounts.biuCount = "" + adjustNumericString(AppConstants.accountCounts.biuCount, plus);
				break;
			case 2:
				AppConstants.accountCounts.favoriteCount = "" + adjustNumericString(AppConstants.accountCounts.favoriteCount, plus);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查sdcard状态
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		// Compared case-insensitively with the mounted state; read-only media does not count.
		return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			// Connecting counts as available. If a lookup throws, for example because a device
			// without mobile networking returns no info for that type, the method returns true, so
			// failure is treated as online.
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			NetworkInfo.State wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				return true;
			}
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return true;
			}
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 默认高度
	 * 
	 * @return
	 */
	public static int computeDefaultHeight() {
		// Example on a 1080 px wide portrait screen at density 3: 1080 − 30 = 1050, × 0.65 = 682,
		// + 60 = 742, × 0.66 = 489 px.
		int width = getScreenWidth(BuiBuiAplication.getInstance()) - dpToPxWithContext(BuiBuiAplication.getInstance(), 10);
		width = (int) (width * 0.65);
		return (int) ((width + dpToPxWithContext(BuiBuiAplication.getInstance(), 20)) * 0.66);
	}

	/**
	 * 获取当前方向下的屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Orientation decides which metric is the width: a 1080×1920 display gives 1080 in
		// portrait and 1920 in landscape, whichever field holds which.
		boolean land = isLandscape(context);
		return land ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 获取当前方向下的屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		boolean landscape = isLandscape(context);
		// Mirror of getScreenWidth: the larger side in portrait, the smaller in landscape.
		return landscape ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 获取app目录
	 */
	public static String getAppDirectory() {
		// Returns the path with a trailing slash, creating the folder on external storage first if
		// it is absent.
		String path = Environment.getExternalStorageDirectory().getPath() + "/BiuBiu/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * 显示登录失败提示
	 */
	public static void showLoginFailureDialog(Activity activity) {
		// Only a showing dialog is dismissed here; either way the field is then replaced by the
		// new dialog.
		if (loginFailureDialog != null && loginFailureDialog.isShowing()) {
			loginFailureDialog.dismiss();
			loginFailureDialog = null;
		}
		loginFailureDialog = new TwoButtonDialog(activity);
		loginFailureDialog.setContent(activity.getString(R.string.login_failure));
		loginFailureDialog.setButtonTexts(activity.getString(R.string.not_to_do), activity.getString(R.string.goto_login));
		loginFailureDialog.setButtonBackgrounds(R.drawable.dialog_button1_selector, R.drawable.dialog_button2_selector);
		loginFailureDialog.setIcon(R.drawable.dialog_icon_2);
		loginFailureDialog.setPositiveListener(new CancelDialogListener());
		loginFailureDialog.setNegativeListener(new LoginNavigateListener(activity));

		loginFailureDialog.show();
		// Posts Integer 1 as a sticky event on the default EventBus, so subscribers that register
		// later still receive it until another sticky Integer replaces it.
		EventBus.getDefault().postSticky(1);
	}

	/**
	 * 文本是否为空
	 */
	public static boolean isEmptyString(String str) {
		// Also treats the literal text "null" as empty, but not whitespace.
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * 显示键盘
	 */
	public static void showSoftKeyboardCompat(Context context, View editText) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Same toggle as showSoftKeyboard: a keyboard already shown is hidden, and errors are
			// ignored.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			editText.requestFocus();
		}
		catch (Exception e) {
		}
	}

	/**
	 * android版本
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		int result = 0;
		try {
			// Parses the legacy string form of the API level; a non-numeric value leaves 0.
			result = Integer.valueOf(Build.VERSION.SDK);
		}
		catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 格式化相对时间
	 * 
	 * @param date
	 * @return
	 */
	public static String formatRelativeTime(String date) {
		// Expects "yyyy-MM-dd HH:mm:ss" in the device time zone; a null or unparsable date becomes
		// now, so it renders as the first, zero-minute text.
		Date parsedDate = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			parsedDate = format.parse(date);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (parsedDate == null) {
			parsedDate = new Date();
		}
		// Drops milliseconds so all later arithmetic is in whole seconds.
		String timestamp = "" + parsedDate.getTime() / 1000;
		Date then = new Date(Long.parseLong(timestamp) * 1000);
		Date now = new Date();
		long time = (now.getTime() / 1000) - Long.parseLong(timestamp);
		// time is elapsed seconds: 90 s gives minute 1 and hour 0, the minutes text; 100000 s
		// gives hour 27 and day 1, the one-day text. A future date gives negative values and lands
		// in the zero-minute case.
		int minute = (int) time / 60;
		int hour = (int) time / 3600;
		int day = (int) time / 60 / 60 / 24;
		String strTime;
		if (hour <= 0) {
			if (minute <= 0) {
				strTime = "刚刚";
			}
			else {
				strTime = minute + "分钟之前";
			}
		}
		else {
			if (hour < 24) {
				strTime = hour + "小时之前";
			}
			else {
				// Reached only after at least 24 hours, so day is at least 1; days 1 to 3 get
				// relative text, longer spans an absolute date.
				if (day == 1) {
					strTime = 1 + "天前";
				}
				else {
					if (day == 2) {
						strTime = 2 + "天前";
					}
					else {
						if (day == 3) {
							strTime = 3 + "天前";
						}
						else {
							Calendar dc = Calendar.getInstance();
							dc.setTime(then);
							int thenYear = dc.get(Calendar.YEAR);
							dc = Calendar.getInstance();
							dc.setTime(now);
							int nowYear = dc.get(Calendar.YEAR);
							// The year is shown only when the date falls in an earlier calendar
							// year; the same-year pattern ends with a space.
							if (nowYear > thenYear) {
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
								strTime = formatter.format(then);
							}
							else {
								SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 ", Locale.CHINA);
								strTime = formatter.format(then);
							}
						}
					}
				}
			}
		}
		return strTime;
	}

	public static boolean isLandscape(Context context) {
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		}
		return false;
	}

	/**
	 * 清空文本中的换行符
	 */
	public static String removeNewlines(String text) {
		// Null gives an empty string; only \n is removed, so the \r of CRLF text stays.
		String reStr = "";
		if (text != null) {
			Pattern pattern = Pattern.compile("\n");
			Matcher matcher = pattern.matcher(text);
			reStr = matcher.replaceAll("");
		}
		return reStr;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param ctx
	 */
	public static void hideSoftKeyboard(Context ctx) {
		try {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// Needs ctx to be an Activity with a focused view; otherwise the cast or the null
				// focus throws and the error is swallowed, leaving the keyboard as it was.
				imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * 检查更新路径是否存在
	 * 
	 * @return
	 */
	public static boolean isUpdatePackageReady() {
		String apkPath = DownloadConfig.downloadPath;
		// True only when downloads are not disabled and a file exists at
		// DownloadConfig.downloadPath.
		return !DownloadConfig.downloadDisabled && new File(apkPath).exists();
	}

	/**
	 * SD卡有关信息
	 */
	public static StorageInfo getStorageInfo() {

		String state = Environment.getExternalStorageState();

		// Returns null when external storage is not mounted or StatFs rejects the path.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf;
			try {
				sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availableBlocks = sf.getAvailableBlocks();
				StorageInfo info = new StorageInfo();
				// The block figures are held as long before multiplying, so large cards do not
				// overflow int: 1,000,000 blocks × 4096 bytes is about 4.1 billion.
				info.totalBytes = blockCount * blockSize;
				info.availableBytes = availableBlocks * blockSize;
				return info;
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 删除字符串开头的空格
	 * 
	 * @param str
	 * @return
	 */
	public static String removeSpaces(String str) {
		// Drops leading space characters only; later and trailing spaces stay, e.g. "  a b "
		// becomes "a b ". An empty or all-space string gives "", and null throws.
		int count = 0;
		char strs[] = str.toCharArray();
		List<String> array = new ArrayList<String>();
		boolean isStart = false;
		for (int i = 0; i < str.length(); i++) {
			String temp = String.valueOf(strs[i]);
			if (temp.contains(" ") && !isStart) {
				continue;
			}
			isStart = true;
			array.add(temp);
		}
		String backStr = "";
		if (array.size() == 0) {
			return backStr;
		}
		if (array.size() > 0) {
			// Rejoins the kept characters in order; count only marks the first one.
			for (int i = 0; i < array.size(); i++) {
				String joined = "";
				if (count == 0) {
					joined = array.get(i);
				}
				else {
					joined = backStr + array.get(i);
				}
				backStr = joined;
				count = count + 1;
			}
		}
		return backStr;
	}

	/**
	 * 隐藏键盘(安静的)
	 * 
	 * @param ctx
	 */
	public static void hideSoftKeyboardQuietly(Context ctx) {
		try {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// Same requirements as hideSoftKeyboard: an Activity with a focused view, with
				// errors swallowed.
				imm.hideSoftInputFromWindow(((Activity) ctx).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * 去空格
	 * 
	 * @param text
	 * @return
	 */
	public static String trimString(String text) {
		// Null input throws.
		return text.trim();
	}

	/**
	 * 判断app是否在前台
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; an empty list is treated as being in the foreground.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (!tasksInfo.isEmpty()) {
			if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * 退出全屏
	 */
	public static void exitFullscreen(Context context) {
		// context must be an Activity. Clears the fullscreen flag on the window attributes, then
		// also drops FLAG_LAYOUT_NO_LIMITS so content lays out within the system bars again.
		Activity activity = (Activity) context;
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean hasCameraAndAudioPermission(Context context) {
		String packageName = context.getPackageName();
		int audioPermissionStatus = context.getPackageManager().checkPermission("android.permission.RECORD_AUDIO", packageName);
		int cameraPermissionStatus = context.getPackageManager().checkPermission("android.permission.CAMERA", packageName);
		// Both permissions are required.
		return ((cameraPermissionStatus == PackageManager.PERMISSION_GRANTED) && (audioPermissionStatus == PackageManager.PERMISSION_GRANTED));
	}

	public static boolean deleteFileIfExists(String path) {
		File file = new File(path);
		// Returns whether the path existed before the delete attempt.
		if (file.exists()) {
			file.delete();
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Uppercase digits, so getMd5 returns uppercase hex, unlike the lowercase SHA-1 from
	 * getFileSha1.
	 */
	private static final String	HEX_DIGITS[]	= { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

	/**
	 * 获取md5字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String getMd5(String str) {
		String md5 = "";
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			// Hashes the string's bytes in the platform default charset.
			messagedigest.update(str.getBytes());
			byte[] digest = messagedigest.digest();
			if (digest == null) {
				return "";
			}
			StringBuffer hex = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				byte cur = digest[i];
				// Masking after the shift keeps only the high nibble even for negative bytes: 0xA3
				// (−93) shifts to −6, masked to 10, "A"; the low nibble 3 gives "3".
				hex.append(HEX_DIGITS[(cur >> 4) & 0x0F]);
				hex.append(HEX_DIGITS[cur & 0x0F]);
			}
			md5 = hex.toString();
		}
		catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable a fixed marker string is returned instead of a hash.
			md5 = "NUHC";
			e.printStackTrace();
		}
		return md5;
	}

	public static boolean hasLocationPermission(Context context) {
		String packageName = context.getPackageName();
		int fineLocationStatus = context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", packageName);
		int coarseLocationStatus = context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", packageName);
		// Both fine and coarse location must be granted.
		return ((fineLocationStatus == PackageManager.PERMISSION_GRANTED) && (coarseLocationStatus == PackageManager.PERMISSION_GRANTED));
	}

	public static int getRunningTaskCount(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most one task is requested, so the count is 0 or 1.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		return taskList == null ? 0 : taskList.size();
	}

	public static int parseIntSafely(String numberString) {
		int result = 0;
		// Null or empty gives 0; text that parseInt rejects, such as "12a" or " 5", is logged and
		// also gives 0.
		if (!TextUtils.isEmpty(numberString) && !numberString.equals("")) {
			try {
				result = Integer.parseInt(numberString);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void clearNotifications(Context context) {
		try {
			// Clears the app's push notifications through JPush; any error is logged and ignored.
			JPushInterface.clearAllNotifications(context);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
