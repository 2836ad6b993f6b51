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

	private DataCenter(LeoTracker leoanalytics) {
		long currentTime = System.currentTimeMillis();
		this.mContext = leoanalytics;
		mExecutor = Executors.newSingleThreadExecutor();
		int currentDay = Utils.getCurrentDay();
		mCachedDataDir = (new StringBuilder(String.valueOf(this.mContext.getAppContext().getFilesDir().getPath())))
				.append(File.separator).append("_leosdk_log_cached_").append(File.separator).toString();
		mCachedFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(currentDay).append("_cached")
				.toString();
		mPeriodFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(currentDay).append("_period_")
				.append(Utils.getCurrentSeconds()).toString();
		mCachedSendDir = (new StringBuilder(String.valueOf(this.mContext.getAppContext().getFilesDir().getPath())))
				.append(File.separator).append("_leosdk_cached_need_send_").append(File.separator).toString();
		mPeriodSendDir = (new StringBuilder(String.valueOf(this.mContext.getAppContext().getFilesDir().getPath())))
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
			String as[] = oldCachedName.split("_");
			// A cached name splits into exactly two parts, e.g. "12_cached" gives day 12. Any
			// other shape, or a day that is not a number, gets the file deleted.
			if (as.length == 2) {
				try {
					int i = Integer.parseInt(as[0]);
					// A cached file from the current day is kept and appended to.
					if (i != currentDay) {
						LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("oldfile=")).append(oldCachedName)
								.append("  compress and start a new one").toString());
						if ((new File((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
								.toString())).length() != 0L) {
							compressAndEncode((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
									.toString(), mCachedSendDir, i);
						}
						Utils.deleteFile((new StringBuilder(String.valueOf(mCachedDataDir))).append(oldCachedName)
								.toString());
					}
				} catch (NumberFormatException numberformatexception) {
					numberformatexception.printStackTrace();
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
			} catch (IOException ioexception1) {
				ioexception1.printStackTrace();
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
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// the last period file is reused while its period has not run out
		String oldPeriodName = findFileContaining(mCachedDataDir, "period");
		if (oldPeriodName != null && oldPeriodName.contains("_")) {
			LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("last period file = ")).append(oldPeriodName)
					.toString());
			String s = (new StringBuilder(String.valueOf(mCachedDataDir))).append(oldPeriodName).toString();
			String as1[] = oldPeriodName.split("_");
			// A period name splits into three parts, e.g. "12_period_900" gives day 12 and a start
			// of second 900.
			if (as1.length == 3) {
				try {
					int j = Integer.parseInt(as1[0]);
					long l = Long.parseLong(as1[2]);
					// With an interval of 600, a file started at second 900 expires once the
					// current second passes 1500. An expired file is packed and removed, otherwise
					// writing continues in it.
					if (Utils.getCurrentSeconds() - l > mContext.getDomainProvider().getUploadInterval()) {
						if ((new File(s)).length() != 0L) {
							compressAndEncode(s, mPeriodSendDir, j);
						}
						Utils.deleteFile(s);
					} else {
						LeoTracker.printDebugMessage("DataCenter",
								(new StringBuilder("period reuse: ")).append(mPeriodFilePath).toString());
						mPeriodFilePath = s;
					}
				} catch (NumberFormatException numberformatexception1) {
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
			} catch (IOException ioexception3) {
				ioexception3.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(periodFile);
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
			mPeriodWriter = new FileWriter(periodFile, true);
			LeoTracker.printErrorMessage("DataCenter",
					(new StringBuilder("periodFile: ")).append(periodFile.getAbsolutePath()).toString());
		} catch (IOException ioexception2) {
			ioexception2.printStackTrace();
		}
		new PatchUploadTrigger(mContext, this);
		scheduleUploads();
		LeoTracker.printVerboseMessage("INIT_TIME",
				(new StringBuilder("DataCenter ms cost = ")).append(System.currentTimeMillis() - currentTime)
						.toString());
	}

	/**
	 * Creates one shared instance on the first call. Later arguments are ignored.
	 */
	public static DataCenter getInstance(LeoTracker leoanalytics) {
		if (mSingle == null) {
			mSingle = new DataCenter(leoanalytics);
		}
		return mSingle;
	}

	/**
	 * Returns the first entry name in the directory that contains the text. Returns null when the
	 * path is missing or is a plain file.
	 */
	private static String findFileContaining(String s, String contains) {
		File file = new File(s);
		if (!file.exists() || file.isFile()) {
			return null;
		}
		String as[] = file.list();
		for (int i = 0; i < as.length; i++) {
			if (as[i].contains(contains)) {
				return as[i];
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
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
		int i = Utils.getCurrentDay();
		try {
			compressAndEncode(mPeriodFilePath, mPeriodSendDir, i);
			Utils.deleteFile(mPeriodFilePath);
			// The new path is only set after the old file was packed. If that throws, the old path
			// is reopened and appended to.
			mPeriodFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(Utils.getCurrentDay())
					.append("_period_").append(Utils.getCurrentSeconds()).toString();
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
		File file = new File(mPeriodFilePath);
		if (!file.exists()) {
			try {
				LeoTracker.printDebugMessage("DataCenter",
						(new StringBuilder("packPeriod: create ->")).append(mPeriodFilePath).toString());
				file.createNewFile();
			} catch (IOException ioexception3) {
				ioexception3.printStackTrace();
			}
		}
		try {
			mPIndex = LeoTracker.countLines(file);
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
			mPeriodWriter = new FileWriter(file, true);
			int j = Utils.getDataFreePercent();
			LeoTracker.printDebugMessage("DataCenter",
					(new StringBuilder("data partition free space: ")).append(j).append("%").toString());
			// Uploads right away on Wi-Fi, or when less than 10% of the data partition is free.
			if (LeoTracker.isWifiConnected(mContext.getAppContext()) || j < 10) {
				scheduleUploads();
			}
		} catch (IOException ioexception2) {
			ioexception2.printStackTrace();
		}
	}

	private void scheduleUploads() {
		boolean isUploadAll = true;
		// Period files are always sent, including those of the current day.
		uploadFolder(1, mPeriodSendDir, true);
		if (!LeoTracker.isWifiConnected(mContext.getAppContext()) && Utils.getDataFreePercent() >= 10) {
			isUploadAll = false;
		}
		int i = mContext.getLocationStore().getLastUploadDay();
		// Without Wi-Fi and with enough space, cached files are sent once per day and exclude the
		// current day's files.
		if (Utils.getCurrentDay() != i || isUploadAll) {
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
	public final synchronized void writeCacheLog(String s) {
		if (mCachedWriter != null) {
			try {
				mCachedWriter.write((new StringBuilder(String.valueOf(s))).append("\n").toString());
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
							} catch (IOException ioexception) {
								ioexception.printStackTrace();
							}
						}
						int i = Utils.getCurrentDay();
						try {
							compressAndEncode(mCachedFilePath, mCachedSendDir, i);
							Utils.deleteFile(mCachedFilePath);
							mCachedFilePath = (new StringBuilder(String.valueOf(mCachedDataDir))).append(
									Utils.getCurrentDay()).append("_cached").toString();
						} catch (Exception exception1) {
							exception1.printStackTrace();
						}
						File file = new File(mCachedFilePath);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException ioexception2) {
								ioexception2.printStackTrace();
							}
						}
						try {
							mCIndex = LeoTracker.countLines(file);
							LeoTracker.printDebugMessage("DataCenter",
									(new StringBuilder("mCIndex = ")).append(mCIndex).toString());
							mCachedWriter = new FileWriter(file, true);
							int j = Utils.getDataFreePercent();
							LeoTracker.printDebugMessage("DataCenter",
									(new StringBuilder("data partition free space: ")).append(j).append("%").toString());
							if (LeoTracker.isWifiConnected(mContext.getAppContext()) || j < 10) {
								scheduleUploads();
							}
						} catch (IOException ioexception3) {
							ioexception3.printStackTrace();
						}
					}
				}
			} catch (IOException ioexception4) {
				ioexception4.printStackTrace();
			}
		}
	}

	@Override
	public final void onUploadAction() {
		LeoTracker.printDebugMessage("DataCenter", "onTimer()");
		packPeriod();
		scheduleUploads();
	}

	public final synchronized void writePeriodLog(String s) {
		LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("addPeriodLog -> ")).append(s).toString());
		if (mPeriodWriter != null) {
			try {
				mPeriodWriter.write((new StringBuilder(String.valueOf(s))).append("\n").toString());
				mPeriodWriter.flush();
				mPIndex++;
				LeoTracker.printVerboseMessage("DataCenter", (new StringBuilder("mPIndex = ")).append(mPIndex).toString());
				// The 200th line triggers packing. packPeriod is re-entered on the same lock.
				if (mPIndex >= 200)
					packPeriod();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	private static DataCenter mSingle = null;
	LeoTracker mContext;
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
