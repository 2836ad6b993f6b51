/*
 * Wraps one private SharedPreferences file, and every setter writes with a synchronous commit. The
 * resume keys apk_path, apk_downloaded and apk_total are written and cleared together. They are
 * trusted only for the same path and total, and only while the file exists. The update message is
 * stored as a Base64 Java-serialized object, next to plain copies of its version, size, reminder
 * interval and type.
 */
package com.leo.analytics.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.UpdateMessage;
import com.leo.analytics.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * What the update engine keeps between runs: the last update found with its feature text, the
 * reminder days, the last check and how much of the package is downloaded.
 */
public class UpdatePrefs {

	private static final String TAG = "UpdatePrefs";
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long CHECK_INTERVAL = 24 * 3600 * 1000L;

	private final SharedPreferences preferences;

	public UpdatePrefs(Context context) {
		preferences = context.getSharedPreferences("_leo_analytics_update", Context.MODE_PRIVATE);
	}

	/** Bytes of path already downloaded toward total; 0 unless they were saved for that file. */
	public int getDownloadedSize(String path, int total) {
		// Any mismatch gives 0, so the download restarts from the beginning. For example, a saved
		// total of 1000000 against a new package of 1200000 gives 0.
		if (path != null && path.equals(preferences.getString("apk_path", null))
				&& preferences.getInt("apk_total", -1) == total && new File(path).exists()) {
			return preferences.getInt("apk_downloaded", 0);
		}
		return 0;
	}

	public void setDownloadedSize(String path, int size, int total) {
		// commit writes synchronously, so the saved size is on disk when this returns to
		// DownloadThread.
		preferences.edit().putString("apk_path", path).putInt("apk_downloaded", size)
				.putInt("apk_total", total).commit();
	}

	/** Drops the package at path: the file and what was saved of its download. */
	public void setApkPath(String path) {
		// Despite its name, this removes the file at path rather than storing anything.
		File file = new File(path);
		if (file.exists()) {
			LeoTracker.printDebugMessage(TAG, "delete " + path);
			file.delete();
		}
		// Saved progress is cleared only if it belongs to this path, so another file's record
		// stays intact.
		if (path.equals(preferences.getString("apk_path", null))) {
			preferences.edit().remove("apk_path").remove("apk_downloaded").remove("apk_total").commit();
		}
	}

	/**
	 * A day number from Utils.getCurrentDay, or 0 when none was saved; isRemindExpired treats 0 as
	 * not started.
	 */
	public int getFirstRemindDate() {
		return preferences.getInt("first_remind_date", 0);
	}

	public void setFirstRemindDate(int day) {
		preferences.edit().putInt("first_remind_date", day).commit();
	}

	public int getLoadState() {
		return preferences.getInt("load_state", 0);
	}

	public void setLoadState(int state) {
		preferences.edit().putInt("load_state", state).commit();
	}

	/** The result of the last check, or the release type of the update it found. */
	public int getUpdateType() {
		// Gives NO_UPDATE when no check has saved a type.
		return preferences.getInt("update_type", UpdateManager.NO_UPDATE);
	}

	public void setUpdateType(int type) {
		preferences.edit().putInt("update_type", type).commit();
	}

	/**
	 * Keeps the update and fetches its feature text; a new version starts its reminder days
	 * today. Network work: not on the main thread.
	 */
	public void saveUpdateInfo(UpdateMessage info) {
		// The feature text is fetched over the network before anything is written.
		String feature = FileDownloader.requestContent(info.getContentUrl());
		SharedPreferences.Editor editor = preferences.edit();
		// The same version keeps its first remind date; a new version, or a first one when none is
		// saved, restarts it today.
		if (!info.getVersion().equals(getSavedVersion())) {
			editor.putInt("first_remind_date", Utils.getCurrentDay());
		}
		// If serialization fails the other keys are still saved, so getSavedUpdateInfo may return
		// null while the version is set.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(info);
			out.close();
			editor.putString("update_info", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			LeoTracker.printErrorMessage(TAG, "cannot save update info: " + e);
		}
		// All keys, including the remind date above, go in one commit, so they change together.
		editor.putString("version", info.getVersion()).putInt("file_size", info.getFileSize())
				.putInt("remind_interval", info.getRemindInterval())
				.putInt("update_type", info.getReleaseType()).putString("feature", feature).commit();
	}

	public UpdateMessage getSavedUpdateInfo() {
		String saved = preferences.getString("update_info", null);
		// Nothing has been saved yet.
		if (saved == null) {
			return null;
		}
		try {
			// Corrupt data, or a stored form the current UpdateMessage class cannot read, ends in
			// the catch and returns null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
			UpdateMessage info = (UpdateMessage) in.readObject();
			in.close();
			return info;
		} catch (Exception e) {
			LeoTracker.printErrorMessage(TAG, "cannot read update info: " + e);
			return null;
		}
	}

	/** The feature text (HTML) of the saved update. */
	public String getSavedFeature() {
		return preferences.getString("feature", "");
	}

	public int getSavedFileSize() {
		return preferences.getInt("file_size", 0);
	}

	public String getSavedVersion() {
		return preferences.getString("version", null);
	}

	/** True once a day has passed since the last answered check. */
	public boolean shouldCheck() {
		// With no saved check the base is 0, so the first call returns true.
		return System.currentTimeMillis() - preferences.getLong("last_check", 0L) >= CHECK_INTERVAL;
	}

	public void markChecked() {
		preferences.edit().putLong("last_check", System.currentTimeMillis()).commit();
	}

	/** True when the reminder days of the saved update (3 if it names none) are over. */
	public boolean isRemindExpired() {
		// For example, interval 0 and first day 100: the interval becomes 3, and on day 103 the
		// difference of 3 returns true.
		int days = preferences.getInt("remind_interval", 0);
		if (days <= 0) {
			days = 3;
		}
		int first = getFirstRemindDate();
		// A first day of 0 means no reminder start was saved, so the reminder never expires.
		return first != 0 && Utils.getCurrentDay() - first >= days;
	}

	/** False when the user chose to ignore the saved update's version. */
	public boolean isRemindEnabled() {
		String version = getSavedVersion();
		// With no saved version there is nothing to ignore, so reminding stays on.
		return version == null || !version.equals(preferences.getString("ignored_version", null));
	}

	public void setIgnoredVersion(String version) {
		preferences.edit().putString("ignored_version", version).commit();
	}
}
