/*
 * Inserts a row for each download into the provider table, then runs the transfer on its own Task
 * thread, which writes status and sizes back into that row. A row moves from pending to running
 * when the server answers 200 and gets its current size updated on each whole-percent change.
 * After all attempts it ends as success or failure, while a cancelled download keeps its last row.
 * The tasks map, guarded by its own lock, holds each task until it finishes or release removes it.
 */
package com.leo.biubiu.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.leo.biubiu.download.db.DownloadDbHelper;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.util.NetworkUtil;
import com.leo.biubiu.util.Unzipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Runs downloads, each on its own thread, and keeps their rows in DownloadProvider's table up to
 * date: sizes, then a success or failure status. DownloadMonitor follows the rows.
 */
public final class DownloadTaskManager {

	/**
	 * DownloadMonitor queries and observes this same URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.leo.biubiu.download/" + DownloadDbHelper.TABLE);

	/**
	 * Stored in the status column; only SUCCESS and FAILED are final.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_FAILED = 4;

	private static DownloadTaskManager instance;

	private final HashMap<Long, Task> tasks = new HashMap<Long, Task>();

	private DownloadTaskManager() {
	}

	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/**
	 * Starts downloading url into destDir and returns the download's id. A wifiOnly download fails
	 * off Wi-Fi; an unzip download, a zip, is unpacked into destDir once complete; a failed
	 * transfer is tried again up to retries times.
	 */
	public long enqueue(Context context, String url, String destDir, String mimeType, String title,
			String description, boolean wifiOnly, boolean unzip, int retries) {
		// The saved file is named after the URL's last path segment.
		String fileName = Uri.parse(url).getLastPathSegment();
		ContentValues values = new ContentValues();
		values.put(DownloadDbHelper.COLUMN_FILE_NAME, fileName);
		values.put(DownloadDbHelper.COLUMN_DEST, destDir);
		values.put(DownloadDbHelper.COLUMN_URL, url);
		values.put(DownloadDbHelper.COLUMN_MIME_TYPE, mimeType);
		values.put(DownloadDbHelper.COLUMN_TITLE, title);
		values.put(DownloadDbHelper.COLUMN_DESCRIPTION, description);
		values.put(DownloadDbHelper.COLUMN_WIFIONLY, wifiOnly ? 1 : 0);
		values.put(DownloadDbHelper.COLUMN_STATUS, STATUS_PENDING);
		values.put(DownloadDbHelper.COLUMN_CURRENT_SIZE, 0);
		values.put(DownloadDbHelper.COLUMN_DOWNLOAD_DATE, System.currentTimeMillis());
		ContentResolver resolver = context.getContentResolver();
		// The row id from the insert becomes the download id, the Task key and DownloadMonitor's
		// notification id.
		long id = ContentUris.parseId(resolver.insert(CONTENT_URI, values));
		// The application context keeps the thread from holding an Activity.
		Task task = new Task(context.getApplicationContext(), id, url, new File(destDir, fileName), wifiOnly,
				unzip, retries);
		synchronized (tasks) {
			tasks.put(id, task);
		}
		// Started only after being put in the map, so finished always finds the entry it removes.
		task.start();
		return id;
	}

	/** Stops the download if it still runs; its row stays as it was last written. */
	public void release(Context context, long id) {
		Task task;
		synchronized (tasks) {
			task = tasks.remove(id);
		}
		if (task != null) {
			// Only sets a flag: the thread stops at its next read or loop check and then skips the
			// final status write.
			task.cancelled = true;
		}
	}

	/**
	 * Called by the Task itself at the end of run, whether it succeeded or not.
	 */
	private void finished(long id) {
		synchronized (tasks) {
			tasks.remove(id);
		}
	}

	private final class Task extends Thread {

		private final Context context;
		private final long id;
		private final String url;
		private final File file;
		private final boolean wifiOnly;
		private final boolean unzip;
		private final int retries;
		/**
		 * Volatile, so the thread sees release's write without locking.
		 */
		volatile boolean cancelled;

		Task(Context context, long id, String url, File file, boolean wifiOnly, boolean unzip, int retries) {
			super("Download-" + id);
			this.context = context;
			this.id = id;
			this.url = url;
			this.file = file;
			this.wifiOnly = wifiOnly;
			this.unzip = unzip;
			this.retries = retries;
		}

		@Override
		public void run() {
			boolean done = false;
			// Off Wi-Fi no attempt runs, done stays false and the row is marked failed.
			if (wifiOnly && NetworkUtil.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
				Logger.warn("DownloadTaskManager", "not on Wi-Fi: " + url);
			} else {
				// retries counts extra attempts: 2 allows up to three downloads, 0 allows one, and
				// a negative value allows none, which ends in failure.
				for (int attempt = 0; !done && !cancelled && attempt <= retries; attempt++) {
					try {
						download();
						if (unzip && !cancelled) {
							unzip();
						}
						// A cancel during download or unzip leaves done false and ends the loop
						// through the cancelled check.
						done = !cancelled;
					} catch (IOException e) {
						Logger.warn("DownloadTaskManager", "attempt " + (attempt + 1) + " of " + url + " failed: " + e);
					}
				}
			}
			// Cancelled tasks skip this write, so the row keeps whatever was last written.
			if (!cancelled) {
				ContentValues values = new ContentValues();
				values.put(DownloadDbHelper.COLUMN_STATUS, done ? STATUS_SUCCESS : STATUS_FAILED);
				update(values);
			}
			finished(id);
		}

		private void download() throws IOException {
			File dir = file.getParentFile();
			// Creates the destination folder if needed; failing to do so counts as a failed
			// attempt.
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read, so a stalled server ends the
			// attempt with an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any answer but 200 fails this attempt before the row is touched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				int total = conn.getContentLength();
				ContentValues values = new ContentValues();
				values.put(DownloadDbHelper.COLUMN_STATUS, STATUS_RUNNING);
				// An unknown length (-1) is stored as 0, which DownloadMonitor shows as an
				// indeterminate bar.
				values.put(DownloadDbHelper.COLUMN_TOTAL_SIZE, Math.max(total, 0));
				values.put(DownloadDbHelper.COLUMN_CURRENT_SIZE, 0);
				update(values);
				InputStream in = conn.getInputStream();
				// Each attempt rewrites the file from the start; earlier bytes are not reused.
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int current = 0;
					int lastPercent = 0;
					int count;
					while (!cancelled && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						current += count;
						// Writes only when the whole percent changes, so a 1,000,000-byte file
						// gets about 100 row updates whatever the buffer count. With an unknown
						// total the percent stays 0 and nothing is written until the end.
						int percent = total > 0 ? (int) ((long) current * 100 / total) : 0;
						if (percent != lastPercent) {
							lastPercent = percent;
							values = new ContentValues();
							values.put(DownloadDbHelper.COLUMN_CURRENT_SIZE, current);
							update(values);
						}
					}
					// A stream that ends short of the announced length fails the attempt, so it is
					// retried.
					if (!cancelled && total > 0 && current < total) {
						throw new IOException("connection closed at " + current + " of " + total);
					}
					values = new ContentValues();
					values.put(DownloadDbHelper.COLUMN_CURRENT_SIZE, current);
					// The total is set to the bytes received, which also fills in a size the
					// server did not send.
					values.put(DownloadDbHelper.COLUMN_TOTAL_SIZE, current);
					update(values);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}

		/** Unpacks the zip into its folder with Unzipper, then deletes the zip. */
		private void unzip() throws IOException {
			// A false result from Unzipper becomes an IOException, so a bad zip leads to another
			// full download attempt.
			if (!Unzipper.getInstance().unzip(context, file.getPath(), file.getParent())) {
				throw new IOException("cannot unzip " + file);
			}
			// The zip is deleted only after a successful unzip, and the result of the delete is
			// ignored.
			file.delete();
		}

		private void update(ContentValues values) {
			// Updates only this download's row, selected by _id.
			context.getContentResolver().update(CONTENT_URI, values, "_id=?", new String[] { String.valueOf(id) });
		}
	}
}
