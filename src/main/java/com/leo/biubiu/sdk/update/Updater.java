/*
 * A singleton that the update engine drives through IUIHelper. onNewState records the layout to
 * show, then either pushes it through the callback to the open window or starts UpdateActivity.
 * onProgress stores the sizes and percent, then either forwards them to the callback or, with no
 * window, posts or clears an ongoing notification. The fields are set before startActivity, so a
 * newly opened window finds them already filled through the getters. setManager must have run
 * before a state-2 event, because that event reads its sizes from the manager.
 */
package com.leo.biubiu.sdk.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;
import com.leo.biubiu.R;

/**
 * The app's side of the update engine. It keeps the update screen to show (a layout code and its
 * parameter, 3 for a forced update and 1 otherwise) and the download progress, and shows them in
 * UpdateActivity: through its callback while it is open, else by starting it. While the download
 * goes on with the window hidden, its progress is in a notification that reopens the window.
 */
public final class Updater implements IUIHelper {

	/**
	 * One fixed id, so each progress update replaces the same notification and cancelNotification
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 0x7570;

	private static Updater instance;

	private final Context context;
	private UpdateManager manager;
	/**
	 * Set by the window; isShowing only counts it when it is an Activity that is not finishing.
	 */
	private UpdateCallback callback;
	private int layoutType;
	private int layoutParam;
	private int progress;
	private int downloadedSize;
	private int totalSize;

	private Updater(Context context) {
		this.context = context;
	}

	/** The first call's application context is kept; later arguments are not read. */
	public static synchronized Updater getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity beyond that
			// activity's life.
			instance = new Updater(context.getApplicationContext());
		}
		return instance;
	}

	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public int getLayoutParam() {
		return layoutParam;
	}

	/** Percent downloaded. */
	public int getProgress() {
		return progress;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void saveProgress(int progress) {
		this.progress = progress;
	}

	/** The window shows the download: its notification goes. */
	public void showDownloading() {
		cancelNotification();
	}

	public void showUpdateDialog() {
		cancelNotification();
	}

	public void showDownloadError() {
		cancelNotification();
	}

	@Override
	public void setManager(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onNewState(int state, int type) {
		layoutType = state;
		// For states 2, 4 and 8, type is narrowed to FORCE_UPDATE or NORMAL_UPDATE, any type other
		// than FORCE_UPDATE counting as normal; other states keep type unchanged.
		layoutParam = (state == 2 || state == 4 || state == 8)
				? (type == UpdateManager.FORCE_UPDATE ? UpdateManager.FORCE_UPDATE : UpdateManager.NORMAL_UPDATE) : type;
		if (state == 2) {
			// the download window shows the sizes before the first progress arrives
			downloadedSize = manager.getCurrentCompleteSzie();
			totalSize = manager.getTotalSize();
			// The long cast keeps the product from overflowing int: 30,000,000 × 100 is past int
			// range, while 5,000,000 of 20,000,000 gives 500,000,000 / 20,000,000 = 25.
			progress = (int) ((long) downloadedSize * 100 / totalSize);
		}
		if (isShowing()) {
			callback.onLayoutChanged(layoutType, layoutParam);
		} else {
			context.startActivity(windowIntent());
		}
	}

	@Override
	public void onProgress(int progress, int total) {
		downloadedSize = progress;
		totalSize = total;
		// A total of 0 or less gives 0 percent instead of dividing; 750 of 1000 gives 75.
		this.progress = total > 0 ? (int) ((long) progress * 100 / total) : 0;
		if (isShowing()) {
			// The callback gets the raw counts, not the percent.
			callback.onStateChanged(progress, total);
		} else if (progress < total) {
			// With no window and the download unfinished, the notification is posted or refreshed;
			// once progress reaches total it is cancelled instead.
			String appName = context.getString(R.string.app_name);
			// Tapping the notification sends the same intent that onNewState starts; setOngoing
			// keeps the user from swiping it away while the download runs.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.downloading, appName))
					.setContentText(this.progress + "%").setProgress(100, this.progress, false)
					.setOngoing(true).setContentIntent(PendingIntent.getActivity(context, 0,
							windowIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.getNotification();
			notificationManager().notify(NOTIFICATION_ID, notification);
		} else {
			cancelNotification();
		}
	}

	@Override
	public void onUpdateChannel(int channel) {
		if (callback != null) {
			callback.onChannelChanged(channel);
		}
	}

	/** An UpdateActivity is open and not closing. */
	private boolean isShowing() {
		// instanceof is false for null, so an unset callback counts as not showing.
		return callback instanceof Activity && !((Activity) callback).isFinishing();
	}

	private Intent windowIntent() {
		Intent intent = new Intent(context, UpdateActivity.class);
		// context is the application context, which can only start an activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void cancelNotification() {
		notificationManager().cancel(NOTIFICATION_ID);
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
