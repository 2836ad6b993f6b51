package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Buffers log lines in two day-stamped files, "<day>_cached" and "<day>_period_<seconds>". Full or
 * expired files are packed into send folders and uploaded on a single background thread.
 */
public final class DataCenter implements PatchUploadListener {

	private DataCenter(LeoTracker tracker) {
		long currentTime = System.currentTimeMillis();
		this.mTracker = tracker;
		mExecutor = Executors.newSingleThreadExecutor();
		int currentDay = Utils.getCurrentDay();
		mCachedDataDir = (new StringBuilder(String.valueOf(this.mTracker.getAppContext().getFilesDir().getPath())))
				.append(File.separator).append("_leosdk_log_cached_").append(File.separator).toString();
		mCachedFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(currentDay).append("_cached")
				.toString();
		mPeriodFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(currentDay).append("_period_")
				.append(Utils.getCurrentSeconds()).toString();
		mCachedSendDir = (new StringBuilder(String.valueOf(this.mTracker.getAppContext().getFilesDir().getPath())))
				.append(File.separator).append("_leosdk_cached_need_send_").append(File.separator).toString();
		mPeriodSendDir = (new StringBuilder(String.valueOf(this.mTracker.getAppContext().getFilesDir().getPath())))
				.append(File.separator).append("_leosdk_period_need_send_").append(File.separator).toString();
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
		if (oldCachedName != null && oldCachedName.contains("_")) {
			String nameParts[] = oldCachedName.split("_");
			// A cached name splits into exactly two parts, e.g. "12_cached" gives day 12. Any
			// other shape, or a day that is not a number, gets the file deleted.
			if (nameParts.length == 2) {
				try {
					int day = Integer.parseInt(nameParts[0]);
					// A cached file from the current day is kept and appended to.
					if (day != currentDay) {
						LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("oldfile=")).append(oldCachedName)
								.append("  compress and start a new one").toString());
						if ((new File((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
								.toString())).length() != 0L) {
							compressAndEncode((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
									.toString(), mCachedSendDir, day);
						}
						Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
								.toString());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
							.toString());
				}
			} else {
				Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName).toString());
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
			// The line count continues from lines already in a reused file, so the limit of 200
			// counts them too.
			mCIndex = LeoTracker.countLines(cachedFile);
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("mCIndex = ")).append(mCIndex).toString());
			mCachedWriter = new FileWriter(cachedFile, true);
			LeoTracker.printErrorMessage("DataCenter",
					(new StringBuilder("cachedFile: ")).append(cachedFile.getAbsolutePath()).toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// the last period file is reused while its period has not run out
		String oldPeriodName = findFileContaining(mCachedDataDir, "period");
		if (oldPeriodName != null && oldPeriodName.contains("_")) {
			LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("last period file = ")).append(oldPeriodName)
					.toString());
			String oldPeriodPath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(oldPeriodName).toString();
			String nameParts[] = oldPeriodName.split("_");
			// A period name splits into three parts, e.g. "12_period_900" gives day 12 and a start
			// of second 900.
			if (nameParts.length == 3) {
				try {
					int day = Integer.parseInt(nameParts[0]);
					long startSecond = Long.parseLong(nameParts[2]);
					// With an interval of 600, a file started at second 900 expires once the
					// current second passes 1500. An expired file is packed and removed, otherwise
					// writing continues in it.
					if (Utils.getCurrentSeconds() - startSecond > mTracker.getDomainProvider().getUploadInterval()) {
						if ((new File(oldPeriodPath)).length() != 0L) {
							compressAndEncode(oldPeriodPath, mPeriodSendDir, day);
						}
						Utils.deleteFile(oldPeriodPath);
					} else {
						LeoTracker.printDebugMessage("DataCenter",
								(new StringBuilder("period reuse: ")).append(mPeriodFilePath).toString());
						mPeriodFilePath = oldPeriodPath;
					}
				} catch (NumberFormatException e) {
					Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldPeriodName)
							.toString());
				}
			} else {
				Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldPeriodName).toString());
			}
		}
		File periodFile = new File(mPeriodFilePath);
		if (!periodFile.exists()) {
			if (!periodFile.getParentFile().exists()) {
				periodFile.getParentFile().mkdirs();
			}
			try {
				LeoTracker.printDebugMessage("DataCenter",
						(new StringBuilder("initStorage: create ->")).append(mPeriodFilePath).toString());
				periodFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(periodFile);
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
			mPeriodWriter = new FileWriter(periodFile, true);
			LeoTracker.printErrorMessage("DataCenter",
					(new StringBuilder("periodFile: ")).append(periodFile.getAbsolutePath()).toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		new PatchUploadTrigger(mTracker, this);
		scheduleUploads();
		LeoTracker.printVerboseMessage("INIT_TIME",
				(new StringBuilder("DataCenter ms cost = ")).append(System.currentTimeMillis() - currentTime)
						.toString());
	}

	/**
	 * Creates one shared instance on the first call. Later arguments are ignored.
	 */
	public static DataCenter getInstance(LeoTracker tracker) {
		if (mSingle == null) {
			mSingle = new DataCenter(tracker);
		}
		return mSingle;
	}

	/**
	 * Returns the first entry name in the directory that contains the text. Returns null when the
	 * path is missing or is a plain file.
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

	private void uploadFolder(int type, String dirPath, boolean resend) {
		LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("type=")).append(type).append("; folder=")
				.append(dirPath).toString());
		// Types other than 0 (cached) and 1 (period) are ignored. The single-thread executor runs
		// uploads one at a time.
		if (type == 0 || type == 1) {
			mExecutor.execute(new UploadTask(this, dirPath, resend, type));
		}
	}

	/**
	 * Writes "<day>_<millis>.encoded" into the send folder. UploadTask reads the day back from the
	 * part before the first "_", so the name must keep this prefix.
	 */
	private static void compressAndEncode(String filePath, String dstDirPath, int day) {
		long currentTime = System.currentTimeMillis();
		String fileName = (new StringBuilder(String.valueOf(day))).append("_").append(System.currentTimeMillis())
				.toString();
		String gzFilePath = (new StringBuilder(String.valueOf(dstDirPath))).append(fileName).append(".gz").toString();
		LeoTracker.printDebugMessage("DataCenter",
				(new StringBuilder("COMPRESS: ")).append(filePath).append(" -> ").append(gzFilePath).toString());
		Utils.gzipFile(filePath, gzFilePath);
		Utils.encodeFile(gzFilePath, (new StringBuilder(String.valueOf(dstDirPath))).append(fileName).append(".encoded")
				.toString());

		Utils.deleteFile(gzFilePath);
		LeoTracker.printDebugMessage("DataCenter",
				(new StringBuilder("compressAndEncode cost: ")).append(System.currentTimeMillis() - currentTime)
						.append(" ms").toString());
	}

	private synchronized void packPeriod() {
		LeoTracker.printDebugMessage("DataCenter", "packPeriod");
		// An empty period file is left in place rather than producing an empty upload.
		if (mPIndex == 0) {
			LeoTracker.printDebugMessage("DataCenter", "mPIndex == 0, do not pack");
			return;
		}
		// The writer is closed before compressing so that buffered lines reach the file.
		if (mPeriodWriter != null) {
			try {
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
			// The new path is only set after the old file was packed. If that throws, the old path
			// is reopened and appended to.
			mPeriodFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(Utils.getCurrentDay())
					.append("_period_").append(Utils.getCurrentSeconds()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(mPeriodFilePath);
		if (!file.exists()) {
			try {
				LeoTracker.printDebugMessage("DataCenter",
						(new StringBuilder("packPeriod: create ->")).append(mPeriodFilePath).toString());
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(file);
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
			mPeriodWriter = new FileWriter(file, true);
			int freePercent = Utils.getDataFreePercent();
			LeoTracker.printDebugMessage("DataCenter",
					(new StringBuilder("data partition free space: ")).append(freePercent).append("%").toString());
			// Uploads right away on Wi-Fi, or when less than 10% of the data partition is free.
			if (LeoTracker.isWifiConnected(mTracker.getAppContext()) || freePercent < 10) {
				scheduleUploads();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void scheduleUploads() {
		boolean isUploadAll = true;
		// Period files are always sent, including those of the current day.
		uploadFolder(1, mPeriodSendDir, true);
		if (!LeoTracker.isWifiConnected(mTracker.getAppContext()) && Utils.getDataFreePercent() >= 10) {
			isUploadAll = false;
		}
		int lastUploadDay = mTracker.getLocationStore().getLastUploadDay();
		// Without Wi-Fi and with enough space, cached files are sent once per day and exclude the
		// current day's files.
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
	 * Shares the object lock with writePeriodLog and packPeriod. This keeps writes from running
	 * while a file is swapped.
	 */
	public final synchronized void writeCacheLog(String line) {
		if (mCachedWriter != null) {
			try {
				mCachedWriter.write((new StringBuilder(String.valueOf(line))).append("\n").toString());
				mCachedWriter.flush();
				mCIndex++;
				LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("mCIndex = ")).append(mCIndex).toString());
				// After 200 lines the file is packed and a new file with the same day name is
				// started.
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
							mCachedFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(
									Utils.getCurrentDay()).append("_cached").toString();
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
									(new StringBuilder("mCIndex = ")).append(mCIndex).toString());
							mCachedWriter = new FileWriter(file, true);
							int freePercent = Utils.getDataFreePercent();
							LeoTracker.printDebugMessage("DataCenter",
									(new StringBuilder("data partition free space: ")).append(freePercent).append("%").toString());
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
		packPeriod();
		scheduleUploads();
	}

	public final synchronized void writePeriodLog(String line) {
		LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("addPeriodLog -> ")).append(line).toString());
		if (mPeriodWriter != null) {
			try {
				mPeriodWriter.write((new StringBuilder(String.valueOf(line))).append("\n").toString());
				mPeriodWriter.flush();
				mPIndex++;
				LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
				// The 200th line triggers packing. packPeriod is re-entered on the same lock.
				if (mPIndex >= 200)
					packPeriod();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static DataCenter mSingle = null;
	LeoTracker mTracker;
	private int mCIndex;
	private FileWriter mCachedWriter;
	private String mCachedDataDir;
	private String mCachedSendDir;
	private String mCachedFilePath;
	private int mPIndex;
	private FileWriter mPeriodWriter;
	private String mPeriodSendDir;
	private String mPeriodFilePath;
	private ExecutorService mExecutor;
}
