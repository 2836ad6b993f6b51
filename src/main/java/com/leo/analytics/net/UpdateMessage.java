/*
 * Holds an update notice parsed from JSON: release type, remind interval, version, content URL,
 * size and a list of market and URL download pairs. The public constructor passes defaults of 0 or
 * an empty string to the Utils getters for each field, and toString prints every field and pair.
 */
package com.leo.analytics.net;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateMessage implements Serializable {

	private UpdateMessage() {
		mDownloads = null;
	}

	public UpdateMessage(JSONObject jsonObject) {
		mDownloads = null;
		try {
			mDownloads = new ArrayList();
			mReleaseType = Utils.getIntOrDefault(jsonObject, "release_type", 0);
			LeoTracker.printDebugMessage("UpdateMsgParser",
					"mReleaseType=" + mReleaseType);
			mRemindInterval = Utils.getIntOrDefault(jsonObject, "remind_interval", 0);
			mVersion = Utils.getStringOrDefault(jsonObject, "version", "");
			mContentUrl = Utils.getStringOrDefault(jsonObject, "content_url", "");
			mFileSize = Utils.getIntOrDefault(jsonObject, "size", 0);
			// Each download entry becomes a two-element array of mt and url, in the order the JSON
			// array lists them.
			if (!jsonObject.isNull("download")) {
				JSONArray jsonArray = jsonObject.getJSONArray("download");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject download = (JSONObject) jsonArray.get(i);
					String market = Utils.getStringOrDefault(download, "mt", "");
					String url = Utils.getStringOrDefault(download, "url", "");
					LeoTracker.printDebugMessage("UpdateMsgParser", "mt=" + market + "; url=" + url);
					mDownloads.add(new String[] { market, url });
				}

				return;
			}
		} catch (JSONException e) {
			// On bad data only mReleaseType is reset to 0; fields and downloads read before the
			// error keep their values.
			LeoTracker.printErrorMessage("UpdateMsgParser", "UpdateMsgParser got bad data");
			mReleaseType = 0;
		}
	}

	public final int getReleaseType() {
		return mReleaseType;
	}

	/**
	 * Days the update is reminded of, counted from the first reminder.
	 */
	public final int getRemindInterval() {
		return mRemindInterval;
	}

	public final String getVersion() {
		return mVersion;
	}

	public final String getContentUrl() {
		return mContentUrl;
	}

	public final int getFileSize() {
		return mFileSize;
	}

	/**
	 * Returns the field itself, whose items are String[] pairs of market and URL.
	 */
	public final List getDownloads() {
		return mDownloads;
	}

	@Override
	public final String toString() {
		StringBuilder text = new StringBuilder();
		text.append("\nrelease type = " + mReleaseType);
		text.append("\nremind_interval = " + mRemindInterval);
		text.append("\nnew version = " + mVersion);
		text.append("\ncontent URL = " + mContentUrl);
		text.append("\nfile size = " + mFileSize);
		String download[];
		// The update clause appends each pair after the body fetches it, so an empty list adds no
		// market lines.
		for (Iterator iterator = mDownloads.iterator(); iterator.hasNext(); text
				.append("\nmarket = " + download[0] + "      url=" + download[1]))
			download = (String[]) iterator.next();

		return text.toString();
	}

	private int mReleaseType;
	private int mRemindInterval;
	private String mVersion;
	private String mContentUrl;
	private int mFileSize;
	private List mDownloads;
}
