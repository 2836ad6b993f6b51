package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.UploadRequest;
import com.leo.analytics.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uploads the files of one send folder. Files older than 30 days and files whose names do not
 * start with a day number are deleted instead.
 */
final class UploadTask implements Runnable {

	UploadTask(DataCenter datacenter, String s, boolean flag, int i) {
		mDataCenter = datacenter;
		folder = s;
		resend = flag;
		uploadType = i;
	}

	@Override
	public final void run() {
		LeoTracker.printDebugMessage("DataCenter",
				(new StringBuilder("[uploadInternal] Thread name = ")).append(Thread.currentThread().getName())
						.toString());
		// files of the current day are only taken when resending
		Object obj = null;
		File file = new File(folder);
		if (file.exists() && file.isDirectory()) {
			obj = new ArrayList();
			String as[] = file.list();
			String s = Integer.toString(Utils.getCurrentDay());
			String as1[] = as;
			int i = as1.length;
			for (int j = 0; j < i; j++) {
				String s1 = as1[j];
				// Names start with the day number, so a prefix match selects the current day's
				// files.
				if (s1.startsWith(s)) {
					if (resend) {
						((ArrayList) (obj)).add(s1);
					}
				} else {
					((ArrayList) (obj)).add(s1);
				}
			}

		}
		if (obj == null || ((ArrayList) (obj)).size() == 0) {
			LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("in [")).append(folder)
					.append("] no files need to send").toString());
			return;
		}
		int k = Utils.getCurrentDay();
		int l = -1;
		for (Iterator iterator = ((ArrayList) (obj)).iterator(); iterator.hasNext();) {
			String s2 = (String) iterator.next();
			String s3 = (new StringBuilder(String.valueOf(folder))).append(s2).toString();
			LeoTracker.printVerboseMessage("DataCenter", s3);
			String as2[] = s2.split("_");
			try {
				int i1 = Integer.parseInt(as2[0]);
				// Files are removed when more than 30 days old, e.g. day 40 against a file from
				// day 9.
				if (Utils.getCurrentDay() - i1 > 30) {
					LeoTracker.printDebugMessage("DataCenter", (new StringBuilder("remove old file: ")).append(s2)
							.toString());
					Utils.deleteFile(s3);
					continue;
				}
			} catch (NumberFormatException numberformatexception) {
				numberformatexception.printStackTrace();
				LeoTracker.printErrorMessage("DataCenter", (new StringBuilder("incorrect file: ")).append(s2).toString());
				Utils.deleteFile(s3);
				continue;
			}
			// Without a network the file is kept for a later run.
			if (!LeoTracker.isNetworkConnected(mDataCenter.mContext.getAppContext())) {
				continue;
			}
			UploadRequest uploadrequest = new UploadRequest(mDataCenter.mContext.getDomainProvider().getLogUploadUrl(), s3);
			l = LeoTracker.uploadZipFile(uploadrequest, new UploadCallback(this, s3));
			// A result of -1 stops the loop, so the remaining files wait for the next run.
			if (l == -1) {
				LeoTracker.printDebugMessage("DataCenter", "patch upload meet network_error, skip the rest file");
				break;
			}
		}

		// Holds the result of the last upload tried, -1 when none was. Only the cached folder
		// (type 0) records the upload day.
		if (l == 0 && uploadType == 0) {
			mDataCenter.mContext.getLocationStore().setLastUploadDay(k);
		}
	}

	private DataCenter mDataCenter;
	private final String folder;
	private final boolean resend;
	private final int uploadType;
}
