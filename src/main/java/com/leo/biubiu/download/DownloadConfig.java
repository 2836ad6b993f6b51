/*
 * Global static paths and flags for downloads. The download classes and the dialog listeners read
 * and write them without locking.
 */
package com.leo.biubiu.download;

import android.os.Environment;

/**
 * Where downloads go and how they stand. The font package (a zip) is downloaded into
 * fontDownloadDir and unpacked there; the danmaku font is its "font.ttf".
 */
public final class DownloadConfig {

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	private static final String BASE = Environment.getExternalStorageDirectory().getPath() + "/biubiu/";

	public static String fontDownloadDir = BASE + "font";

	/**
	 * Built from fontDownloadDir when the class loads, so reassigning fontDownloadDir later does
	 * not change this path.
	 */
	public static String fontPath = fontDownloadDir + "/font.ttf";

	/** A downloaded update package. */
	public static String downloadPath = BASE + "download/update.apk";

	/** Set while the font package downloads. */
	public static boolean fontDownloading = false;

	/** The status of the tracked download (DownloadTaskManager.STATUS_*), 0 when none. */
	public static int downloadStatus = 0;

	/** The downloaded font is not used. */
	public static boolean fontDisabled = false;

	/** A downloaded update package is not used. */
	public static boolean downloadDisabled = false;

	/** The font download is offered at start. */
	public static boolean promptFontDownload = true;

	/** The font download offer waits for an answer. */
	public static boolean promptPending = true;

	private DownloadConfig() {
	}
}
