/*
 * Runs a resumable download on its own thread and shares completedSize and state with the
 * FileDownloader. Progress is saved to UpdatePrefs and reported to the manager at most once per
 * whole percent. When the loop ends, the downloader returns to STATE_INIT. The manager then gets
 * exactly one of cancel done, download done or download failed.
 */
package com.leo.analytics.update;

import android.content.pm.PackageInfo;

import com.leo.analytics.LeoTracker;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into its file from the downloader's completed size on, saving the
 * progress as it goes so a later run resumes. It reports progress, then done, failed or, when the
 * downloader is cancelled, cancel done to the manager.
 */
final class DownloadThread extends Thread {

	private final FileDownloader downloader;
	private final int fileSize;
	private final String url;
	private final String filePath;

	DownloadThread(FileDownloader downloader, int fileSize, String url, String filePath) {
		super("UpdateDownload");
		this.downloader = downloader;
		this.fileSize = fileSize;
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		UpdateManager manager = downloader.manager;
		int done = downloader.completedSize;
		boolean cancelled = false;
		HttpURLConnection conn = null;
		RandomAccessFile file = null;
		try {
			// If the saved size already reaches fileSize, no connection is made and the file
			// counts as complete below.
			if (done < fileSize) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (done > 0) {
					// The Range header asks only for the missing tail. For example, with 300000 of
					// 1000000 bytes done it requests bytes=300000- and expects 206.
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0; // the whole file comes again
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					// Any code other than 200 or 206 goes to the catch, and since done is still
					// below fileSize the attempt ends as failed.
					throw new java.io.IOException("HTTP " + code);
				}
				// Mode rwd writes content synchronously to storage, so the saved progress never
				// runs ahead of the bytes on disk.
				file = new RandomAccessFile(filePath, "rwd");
				file.seek(done);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				int count;
				// Each read is capped at the bytes still expected, so nothing past fileSize is
				// written even if the server sends more.
				while (done < fileSize && (count = in.read(buffer, 0, Math.min(buffer.length, fileSize - done))) != -1) {
					// Cancellation is seen only after a read returns. The bytes of that read are
					// discarded and progress keeps the previous value.
					if (downloader.state == UpdateState.STATE_CANCEL) {
						cancelled = true;
						break;
					}
					file.write(buffer, 0, count);
					done += count;
					downloader.completedSize = done;
					// The long cast keeps done*100 from overflowing past about 21 MB. For example,
					// 524288 of 1048576 gives 50.
					int percent = (int) ((long) done * 100 / fileSize);
					// Saving and reporting only when the percent changes limits this to about 101
					// writes per download.
					if (percent != lastPercent) {
						lastPercent = percent;
						downloader.helper.setDownloadedSize(filePath, done, fileSize);
						manager.onProgress(done, fileSize);
					}
				}
				in.close();
			}
		} catch (Exception e) {
			LeoTracker.printErrorMessage(FileDownloader.TAG, "download failed: " + e);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The state is reset before the manager is told, so a new download can be started from its
		// callbacks.
		downloader.state = UpdateState.STATE_INIT;
		if (cancelled) {
			manager.onCancelDownloadDone();
		} else if (done >= fileSize) {
			// The file is saved as complete, so a later run with the same path and size skips the
			// network.
			downloader.helper.setDownloadedSize(filePath, fileSize, fileSize);
			// A package the system cannot read gives null, which is reported as version code 0.
			PackageInfo info = manager.context.getPackageManager().getPackageArchiveInfo(filePath, 0);
			manager.onDownloadDone(fileSize, info == null ? 0 : info.versionCode);
		} else {
			manager.onDownloadFailed();
		}
	}
}
