/*
 * Watches the download table through a ContentObserver and turns each tracked row into a
 * notification. Callers set per-id Options with setOptions; startTracking then stores them, or
 * defaults with everything off, and renders once. register must also be called for later row
 * changes to arrive. onChange re-queries every tracked id, and show writes the shared
 * DownloadConfig status, clears the font flag when the font download ends, and posts, replaces or
 * cancels the notification keyed by the download id.
 */
package com.leo.biubiu.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.leo.biubiu.R;
import com.leo.biubiu.download.db.DownloadDbHelper;

import java.util.HashMap;

/**
 * Follows tracked downloads through DownloadProvider's table while registered: it keeps
 * DownloadConfig's status up to date and shows, as each download's options say, a notification
 * while it runs, when it succeeds and when it fails (the given text, or the download's own).
 */
public final class DownloadMonitor extends ContentObserver {

	/**
	 * One monitor per process, created on the first getInstance call.
	 */
	private static DownloadMonitor instance;

	private final Context context;
	/**
	 * Ids currently followed, each with the Options object captured when tracking started.
	 */
	private final HashMap<Long, Options> tracked = new HashMap<Long, Options>();
	/**
	 * Options registered ahead of tracking; calling setOptions after startTracking does not change
	 * an id that is already tracked.
	 */
	private final HashMap<Long, Options> options = new HashMap<Long, Options>();
	private boolean registered;

	private DownloadMonitor(Context context) {
		// A Handler on the main Looper makes observer callbacks run on the UI thread whichever
		// thread registered the observer.
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
	}

	public static synchronized DownloadMonitor getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the static instance from holding an Activity.
			instance = new DownloadMonitor(context.getApplicationContext());
		}
		return instance;
	}

	/** What to show for download id: each flag with its text, null for the download's own. */
	public void setOptions(long id, boolean showRunning, String runningText, boolean showSuccess,
			String successText, boolean showFailure, String failureText) {
		Options downloadOptions = new Options();
		downloadOptions.showRunning = showRunning;
		downloadOptions.runningText = runningText;
		downloadOptions.showSuccess = showSuccess;
		downloadOptions.successText = successText;
		downloadOptions.showFailure = showFailure;
		downloadOptions.failureText = failureText;
		options.put(id, downloadOptions);
	}

	public void startTracking(long id) {
		Options downloadOptions = options.get(id);
		// Without options, a fresh Options has every flag false: nothing shows while the download
		// runs, and success or failure cancels the notification.
		tracked.put(id, downloadOptions != null ? downloadOptions : new Options());
		// Renders the current row at once instead of waiting for the next change.
		onChange(false);
	}

	public void stopTracking(long id) {
		tracked.remove(id);
		// Notification ids are the download id cast to int, the same cast show uses.
		notificationManager().cancel((int) id);
	}

	/** Forgets every tracked download and its notification. */
	public void reset() {
		for (Long id : tracked.keySet()) {
			notificationManager().cancel(id.intValue());
		}
		// Options are cleared too, so they must be set again before tracking the next download.
		tracked.clear();
		options.clear();
	}

	public void register() {
		// Guarded so that repeated register calls add the observer only once.
		if (!registered) {
			// Passing true means changes to descendant URIs, such as a single row's URI, also
			// reach onChange.
			context.getContentResolver().registerContentObserver(DownloadTaskManager.CONTENT_URI, true, this);
			registered = true;
		}
	}

	public void unregister() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(this);
			registered = false;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		// Iterates over a copy of the keys, so tracked can change during the loop.
		for (Long id : tracked.keySet().toArray(new Long[0])) {
			Cursor cursor = context.getContentResolver().query(DownloadTaskManager.CONTENT_URI, null, "_id=?",
					new String[] { String.valueOf(id) }, null);
			// A null cursor skips that id until the next change.
			if (cursor == null) {
				continue;
			}
			try {
				// A missing row shows nothing and leaves the id tracked.
				if (cursor.moveToFirst()) {
					show(id, tracked.get(id), cursor);
				}
			} finally {
				cursor.close();
			}
		}
	}

	private void show(long id, Options downloadOptions, Cursor row) {
		int status = row.getInt(row.getColumnIndex(DownloadDbHelper.COLUMN_STATUS));
		int current = row.getInt(row.getColumnIndex(DownloadDbHelper.COLUMN_CURRENT_SIZE));
		int total = row.getInt(row.getColumnIndex(DownloadDbHelper.COLUMN_TOTAL_SIZE));
		String title = row.getString(row.getColumnIndex(DownloadDbHelper.COLUMN_TITLE));
		String description = row.getString(row.getColumnIndex(DownloadDbHelper.COLUMN_DESCRIPTION));
		String dest = row.getString(row.getColumnIndex(DownloadDbHelper.COLUMN_DEST));
		// Every shown row overwrites the one global status, so with several tracked downloads the
		// last id queried wins.
		DownloadConfig.downloadStatus = status;
		boolean ended = status == DownloadTaskManager.STATUS_SUCCESS || status == DownloadTaskManager.STATUS_FAILED;
		// The font download is recognised by a destination equal to fontDownloadDir.
		if (ended && DownloadConfig.fontDownloadDir.equals(dest)) {
			DownloadConfig.fontDownloading = false;
		}
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setWhen(System.currentTimeMillis());
		if (status == DownloadTaskManager.STATUS_SUCCESS) {
			// When success is not to be shown, any running notification for this id is removed
			// instead.
			if (!downloadOptions.showSuccess) {
				notificationManager().cancel((int) id);
				return;
			}
			builder.setContentText(downloadOptions.successText != null ? downloadOptions.successText : title).setAutoCancel(true);
		} else if (status == DownloadTaskManager.STATUS_FAILED) {
			if (!downloadOptions.showFailure) {
				notificationManager().cancel((int) id);
				return;
			}
			builder.setContentText(downloadOptions.failureText != null ? downloadOptions.failureText
					: context.getString(R.string.downloaded_failure, title)).setAutoCancel(true);
		} else {
			if (!downloadOptions.showRunning) {
				return;
			}
			// Long arithmetic avoids overflow: 30,000,000 of 40,000,000 bytes gives 75. An unknown
			// total gives 0 and an indeterminate bar.
			int percent = total > 0 ? (int) ((long) current * 100 / total) : 0;
			builder.setContentText(downloadOptions.runningText != null ? downloadOptions.runningText : description).setOngoing(true)
					.setProgress(100, percent, total <= 0);
		}
		// Posting with the same id replaces this download's earlier notification.
		notificationManager().notify((int) id, builder.getNotification());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Display choices for one download; a null text falls back to the row's title, its description
	 * or the failure string built with the title.
	 */
	private static final class Options {
		boolean showRunning;
		String runningText;
		boolean showSuccess;
		String successText;
		boolean showFailure;
		String failureText;
	}
}
