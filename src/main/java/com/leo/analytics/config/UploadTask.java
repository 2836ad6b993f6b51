/*
 * Sends the eligible packed files in one send folder, one request at a time, on the DataCenter
 * executor. It lists the folder, deletes files older than 30 days or with unparsable names, and
 * uploads the rest through LeoTracker.uploadZipFile with an UploadCallback that deletes each sent
 * file. A result of -1 ends the pass, and a final result of 0 for the cached folder stores today
 * as the last upload day.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.UploadRequest;
import com.leo.analytics.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class UploadTask implements Runnable {

	UploadTask(DataCenter dataCenter, String folder, boolean resend, int uploadType) {
		mDataCenter = dataCenter;
		this.folder = folder;
		this.resend = resend;
		this.uploadType = uploadType;
	}

	@Override
	public final void run() {
		LeoTracker.printDebugMessage("DataCenter",
				"[uploadInternal] Thread name = " + Thread.currentThread().getName());
		// files of the current day are only taken when resending
		ArrayList names = null;
		File file = new File(folder);
		if (file.exists() && file.isDirectory()) {
			names = new ArrayList();
			String fileNames[] = file.list();
			// Names starting with today's day number are taken only when resend is set, so with
			// resend false only earlier days are sent.
			String todayPrefix = Integer.toString(Utils.getCurrentDay());
			int count = fileNames.length;
			for (int index = 0; index < count; index++) {
				String fileName = fileNames[index];
				if (fileName.startsWith(todayPrefix)) {
					if (resend) {
						names.add(fileName);
					}
				} else {
					names.add(fileName);
				}
			}

		}
		if (names == null || names.size() == 0) {
			LeoTracker.printDebugMessage("DataCenter", "in [" + folder + "] no files need to send");
			return;
		}
		int today = Utils.getCurrentDay();
		int result = -1;
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String fileName = (String) iterator.next();
			String filePath = folder + fileName;
			LeoTracker.printVerboseMessage("DataCenter", filePath);
			String nameParts[] = fileName.split("_");
			try {
				int day = Integer.parseInt(nameParts[0]);
				// Files whose day number is more than 30 below today are deleted without being
				// sent.
				if (Utils.getCurrentDay() - day > 30) {
					LeoTracker.printDebugMessage("DataCenter", "remove old file: " + fileName);
					Utils.deleteFile(filePath);
					continue;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				LeoTracker.printErrorMessage("DataCenter", "incorrect file: " + fileName);
				Utils.deleteFile(filePath);
				continue;
			}
			// Without a network the file is kept and the loop moves on, so result keeps its last
			// value.
			if (!LeoTracker.isNetworkConnected(mDataCenter.mTracker.getAppContext())) {
				continue;
			}
			UploadRequest request = new UploadRequest(mDataCenter.mTracker.getConfiguration().getLogUploadUrl(), filePath);
			result = LeoTracker.uploadZipFile(request, new UploadCallback(this, filePath));
			// -1 is taken as a network error, so the remaining files wait for the next pass.
			if (result == -1) {
				LeoTracker.printDebugMessage("DataCenter", "patch upload meet network_error, skip the rest file");
				break;
			}
		}

		// Holds the result of the last upload tried, -1 when none was. Only the cached folder
		// (type 0) records the upload day.
		if (result == 0 && uploadType == 0) {
			mDataCenter.mTracker.getPreferences().setLastUploadDay(today);
		}
	}

	private DataCenter mDataCenter;
	private final String folder;
	private final boolean resend;
	private final int uploadType;
}
