/*
 * Handles the server reply to a sent comment. Code 0 posts a BiuEvent on the default EventBus. A
 * nonzero code whose array holds "6" at index 1 opens the login failure dialog.
 */
package com.leo.biubiu.widget;

import com.leo.api.request.JsonResponseCallback;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.video.recorder.other.BiuEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;

final class SendResultListener implements JsonResponseCallback
{
	final EmoticonPanel panel;

	SendResultListener(EmoticonPanel panel) {
		this.panel = panel;
	}

	public final void onResponse(int code, JSONArray array) {
		try {
			if (code != 0) {
				if (array != null)
					if (array.getString(1).equals("6")) {
						AppUtils.showLoginFailureDialog(this.panel.activity);
					}
			}
		} catch (JSONException e) {
		}
		if (code == 0)
			EventBus.getDefault().post(new BiuEvent());
	}
}
