/*
 * Buffers log lines in two append-only text files, a day-scoped cached file and a time-scoped
 * period file, and turns each full or expired file into a gzipped, encoded file in its own send
 * folder. The private constructor, reached once through getInstance, restores both files and their
 * line counts from disk, packs leftovers from an earlier day or period, then schedules uploads.
 * Writing and packing run under the instance lock, while uploads of the send folders run one at a
 * time as UploadTask jobs on a single-thread executor. Packing happens at 200 lines per file and
 * when onUploadAction fires.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DataCenter implements PatchUploadListener {

	private DataCenter(LeoTracker tracker) {
		long currentTime = System.currentTimeMillis();
		this.mTracker = tracker;
		// A single worker keeps upload tasks from overlapping; they run in the order
		// scheduleUploads submits them.
		mExecutor = Executors.newSingleThreadExecutor();
		int currentDay = Utils.getCurrentDay();
		mCachedDataDir = this.mTracker.getAppContext().getFilesDir().getPath()
				+ File.separator + "_leosdk_log_cached_" + File.separator;
		// Live files are named <day>_cached and <day>_period_<seconds>, and the constructor parses
		// these names by splitting on underscores.
		mCachedFilePath = mCachedDataDir + currentDay + "_cached";
		mPeriodFilePath = mCachedDataDir + currentDay + "_period_" + Utils.getCurrentSeconds();
		mCachedSendDir = this.mTracker.getAppContext().getFilesDir().getPath()
				+ File.separator + "_leosdk_cached_need_send_" + File.separator;
		mPeriodSendDir = this.mTracker.getAppContext().getFilesDir().getPath()
				+ File.separator + "_leosdk_period_need_send_" + File.separator;
		File cachedSendDir = new File(mCachedSendDir);
		if (!cachedSendDir.exists()) {
			cachedSendDir.mkdirs();
		}
		File periodSendDir = new File(mPeriodSendDir);
		if (!periodSendDir.exists()) {
			periodSendDir.mkdirs();
		}
		// a cached file left from an earlier day is packed for sending
		String oldCachedName = findFileContaining(mCachedDataDir, "cached");
		// A name such as 123_cached splits into two parts; any other shape, or a non-numeric day,
		// is deleted rather than packed.
		if (oldCachedName != null && oldCachedName.contains("_")) {
			String nameParts[] = oldCachedName.split("_");
			if (nameParts.length == 2) {
				try {
					int day = Integer.parseInt(nameParts[0]);
					if (day != currentDay) {
						LeoTracker.printDebugMessage("DataCenter", "oldfile=" + oldCachedName
								+ "  compress and start a new one");
						// An empty file is only deleted, so no empty packet is queued.
						if ((new File(mCachedDataDir + oldCachedName)).length() != 0L) {
							compressAndEncode(mCachedDataDir + oldCachedName, mCachedSendDir, day);
						}
						// Removing the old day's file lets today's cached file be created fresh
						// below.
						Utils.deleteFile(mCachedDataDir + oldCachedName);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Utils.deleteFile(mCachedDataDir + oldCachedName);
				}
			} else {
				Utils.deleteFile(mCachedDataDir + oldCachedName);
			}
		}
		File cachedFile = new File(mCachedFilePath);
		if (!cachedFile.exists()) {
			if (!cachedFile.getParentFile().exists()) {
				cachedFile.getParentFile().mkdirs();
			}
			try {
				cachedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Recounting the file carries the line count across restarts, so the 200-line limit
			// includes earlier runs; for example, 150 lines on disk mean packing after 50 more
			// writes.
			mCIndex = LeoTracker.countLines(cachedFile);
			LeoTracker.printDebugMessage("DataCenter", "mCIndex = " + mCIndex);
			// Append mode keeps earlier lines; if opening fails, mCachedWriter stays null and
			// writeCacheLog writes nothing.
			mCachedWriter = new FileWriter(cachedFile, true);
			LeoTracker.printErrorMessage("DataCenter",
					"cachedFile: " + cachedFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// the last period file is reused while its period has not run out
		String oldPeriodName = findFileContaining(mCachedDataDir, "period");
		if (oldPeriodName != null && oldPeriodName.contains("_")) {
			LeoTracker.printVerboseMessage("DataCenter", "last period file = " + oldPeriodName);
			String oldPeriodPath = mCachedDataDir + oldPeriodName;
			String nameParts[] = oldPeriodName.split("_");
			// A period name like 123_period_4567 gives three parts: the day, the word period and
			// the start second.
			if (nameParts.length == 3) {
				try {
					int day = Integer.parseInt(nameParts[0]);
					long startSecond = Long.parseLong(nameParts[2]);
					// The age in seconds is compared directly with the configured upload interval;
					// with interval 3600, start 1000 and now 2000 the age is 1000, so the file is
					// reused.
					if (Utils.getCurrentSeconds() - startSecond > mTracker.getConfiguration().getUploadInterval()) {
						if ((new File(oldPeriodPath)).length() != 0L) {
							compressAndEncode(oldPeriodPath, mPeriodSendDir, day);
						}
						Utils.deleteFile(oldPeriodPath);
					} else {
						LeoTracker.printDebugMessage("DataCenter",
								"period reuse: " + mPeriodFilePath);
						// With the old path reused, mPIndex below counts its existing lines and
						// new lines are appended to it.
						mPeriodFilePath = oldPeriodPath;
					}
				} catch (NumberFormatException e) {
					Utils.deleteFile(mCachedDataDir + oldPeriodName);
				}
			} else {
				Utils.deleteFile(mCachedDataDir + oldPeriodName);
			}
		}
		File periodFile = new File(mPeriodFilePath);
		if (!periodFile.exists()) {
			if (!periodFile.getParentFile().exists()) {
				periodFile.getParentFile().mkdirs();
			}
			try {
				LeoTracker.printDebugMessage("DataCenter",
						"initStorage: create ->" + mPeriodFilePath);
				periodFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(periodFile);
			LeoTracker.printDebugMessage("DataCenter", "mPIndex = " + mPIndex);
			mPeriodWriter = new FileWriter(periodFile, true);
			LeoTracker.printErrorMessage("DataCenter",
					"periodFile: " + periodFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The trigger is handed this instance as its PatchUploadListener; the trigger object
		// itself is not kept here.
		new PatchUploadTrigger(mTracker, this);
		// Uploads queued at startup pick up anything packed above or left in the send folders by
		// earlier runs.
		scheduleUploads();
		LeoTracker.printVerboseMessage("INIT_TIME",
				"DataCenter ms cost = " + (System.currentTimeMillis() - currentTime));
	}

	/**
	 * Lazily creates the single instance; the tracker argument only matters on the first call.
	 */
	public static DataCenter getInstance(LeoTracker tracker) {
		if (mSingle == null) {
			mSingle = new DataCenter(tracker);
		}
		return mSingle;
	}

	/**
	 * Returns the first entry name in dirPath containing the given text, or null when the path is
	 * missing or is a file; File.list order is unspecified, so with several matches any one may be
	 * returned.
	 */
	private static String findFileContaining(String dirPath, String contains) {
		File file = new File(dirPath);
		if (!file.exists() || file.isFile()) {
			return null;
		}
		String names[] = file.list();
		for (int i = 0; i < names.length; i++) {
			if (names[i].contains(contains)) {
				return names[i];
			}
		}

		return null;
	}

	/**
	 * Type 1 is the period send folder and type 0 the cached one, as scheduleUploads passes them;
	 * other types are ignored. The task runs later on the executor thread.
	 */
	private void uploadFolder(int type, String dirPath, boolean resend) {
		LeoTracker.printDebugMessage("DataCenter", "type=" + type + "; folder=" + dirPath);
		if (type == 0 || type == 1) {
			mExecutor.execute(new UploadTask(this, dirPath, resend, type));
		}
	}

	/**
	 * Produces <day>_<millis>.encoded in dstDirPath by gzipping the source to a temporary .gz
	 * there and encoding that; the .gz is removed, but the source file is left for the caller to
	 * delete.
	 */
	private static void compressAndEncode(String filePath, String dstDirPath, int day) {
		long currentTime = System.currentTimeMillis();
		String fileName = day + "_" + System.currentTimeMillis();
		String gzFilePath = dstDirPath + fileName + ".gz";
		LeoTracker.printDebugMessage("DataCenter",
				"COMPRESS: " + filePath + " -> " + gzFilePath);
		Utils.gzipFile(filePath, gzFilePath);
		Utils.encodeFile(gzFilePath, dstDirPath + fileName + ".encoded");

		Utils.deleteFile(gzFilePath);
		LeoTracker.printDebugMessage("DataCenter",
				"compressAndEncode cost: " + (System.currentTimeMillis() - currentTime) + " ms");
	}

	/**
	 * Synchronized like the write methods, so no line is appended while the period file is being
	 * swapped.
	 */
	private synchronized void packPeriod() {
		LeoTracker.printDebugMessage("DataCenter", "packPeriod");
		// An empty period produces no packet and keeps the current file and writer open.
		if (mPIndex == 0) {
			LeoTracker.printDebugMessage("DataCenter", "mPIndex == 0, do not pack");
			return;
		}
		if (mPeriodWriter != null) {
			try {
				// Closing before compressing makes sure the whole file is on disk.
				mPeriodWriter.close();
				mPeriodWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int day = Utils.getCurrentDay();
		try {
			compressAndEncode(mPeriodFilePath, mPeriodSendDir, day);
			Utils.deleteFile(mPeriodFilePath);
			// The new name carries the current day and second as its start time, which the
			// constructor uses after a restart to judge expiry.
			mPeriodFilePath = mCachedDataDir + Utils.getCurrentDay() + "_period_" + Utils.getCurrentSeconds();
		} catch (Exception e) {
			// On failure the old path stays in use and the writer below is reopened on it in
			// append mode.
			e.printStackTrace();
		}
		File file = new File(mPeriodFilePath);
		if (!file.exists()) {
			try {
				LeoTracker.printDebugMessage("DataCenter",
						"packPeriod: create ->" + mPeriodFilePath);
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(file);
			LeoTracker.printDebugMessage("DataCenter", "mPIndex = " + mPIndex);
			mPeriodWriter = new FileWriter(file, true);
			int freePercent = Utils.getDataFreePercent();
			LeoTracker.printDebugMessage("DataCenter",
					"data partition free space: " + freePercent + "%");
			// After packing, uploads start at once only on Wi-Fi or when less than 10% of the data
			// partition is free; otherwise the packet waits for a later scheduleUploads.
			if (LeoTracker.isWifiConnected(mTracker.getAppContext()) || freePercent < 10) {
				scheduleUploads();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void scheduleUploads() {
		boolean isUploadAll = true;
		// The period folder is always sent in full, including files named with today's day.
		uploadFolder(1, mPeriodSendDir, true);
		// isUploadAll stays true on Wi-Fi or when free space is under 10%.
		if (!LeoTracker.isWifiConnected(mTracker.getAppContext()) && Utils.getDataFreePercent() >= 10) {
			isUploadAll = false;
		}
		int lastUploadDay = mTracker.getPreferences().getLastUploadDay();
		// Off Wi-Fi with room to spare, cached packets go at most once a day: with 40% free and
		// lastUploadDay equal to today nothing is queued; on a new day only files from earlier
		// days are sent.
		if (Utils.getCurrentDay() != lastUploadDay || isUploadAll) {
			uploadFolder(0, mCachedSendDir, isUploadAll);
		}
	}

	@Override
	public final void onWifiConnected() {
		LeoTracker.printDebugMessage("DataCenter", "onWifiAvailable()");
		scheduleUploads();
	}

	/**
	 * Each line is flushed at once so the file on disk matches mCIndex if the process ends.
	 */
	public final synchronized void writeCacheLog(String line) {
		if (mCachedWriter != null) {
			try {
				mCachedWriter.write(line + "\n");
				mCachedWriter.flush();
				mCIndex++;
				LeoTracker.printVerboseMessage("DataCenter", "mCIndex = " + mCIndex);
				// At 200 lines the cached file is packed and recreated, with the same steps
				// packPeriod follows for the period file.
				if (mCIndex >= 200) {
					LeoTracker.printDebugMessage("DataCenter", "cache file reach max number, pack and re-create");
					if (mCIndex == 0) {
						LeoTracker.printDebugMessage("DataCenter", "mCIndex == 0, do not pack");
					} else {
						if (mCachedWriter != null) {
							try {
								mCachedWriter.close();
								mCachedWriter = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						int day = Utils.getCurrentDay();
						try {
							compressAndEncode(mCachedFilePath, mCachedSendDir, day);
							Utils.deleteFile(mCachedFilePath);
							// The new path uses the current day, so a pack after midnight moves
							// writing to the new day's file.
							mCachedFilePath = mCachedDataDir + Utils.getCurrentDay() + "_cached";
						} catch (Exception e) {
							e.printStackTrace();
						}
						File file = new File(mCachedFilePath);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						try {
							mCIndex = LeoTracker.countLines(file);
							LeoTracker.printDebugMessage("DataCenter",
									"mCIndex = " + mCIndex);
							mCachedWriter = new FileWriter(file, true);
							int freePercent = Utils.getDataFreePercent();
							LeoTracker.printDebugMessage("DataCenter",
									"data partition free space: " + freePercent + "%");
							if (LeoTracker.isWifiConnected(mTracker.getAppContext()) || freePercent < 10) {
								scheduleUploads();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onUploadAction() {
		LeoTracker.printDebugMessage("DataCenter", "onTimer()");
		// Packing first lets the uploads scheduled next include the period just closed.
		packPeriod();
		scheduleUploads();
	}

	public final synchronized void writePeriodLog(String line) {
		LeoTracker.printDebugMessage("DataCenter", "addPeriodLog -> " + line);
		if (mPeriodWriter != null) {
			try {
				mPeriodWriter.write(line + "\n");
				mPeriodWriter.flush();
				mPIndex++;
				LeoTracker.printVerboseMessage("DataCenter", "mPIndex = " + mPIndex);
				// packPeriod takes the same lock, which is reentrant, so calling it while this
				// lock is held works.
				if (mPIndex >= 200)
					packPeriod();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static DataCenter mSingle = null;
	/**
	 * Package-visible so UploadTask can reach the context, configuration and preferences.
	 */
	LeoTracker mTracker;
	/**
	 * Lines in the current cached file, recounted from disk whenever the file is opened.
	 */
	private int mCIndex;
	private FileWriter mCachedWriter;
	/**
	 * Holds the live cached and period files; the two send folders hold packed .encoded files
	 * waiting for upload.
	 */
	private String mCachedDataDir;
	private String mCachedSendDir;
	private String mCachedFilePath;
	private int mPIndex;
	private FileWriter mPeriodWriter;
	private String mPeriodSendDir;
	private String mPeriodFilePath;
	private ExecutorService mExecutor;
}
