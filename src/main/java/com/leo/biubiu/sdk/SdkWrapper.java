/*
 * Static facade over the app's analytics, update and push SDKs. init sets them up from the
 * application context. The base activities call onActivityPause and onActivityResume to report to
 * StatService, LeoAgent and TCAgent together, and addEvent sends one event id and description to
 * the same three.
 */
package com.leo.biubiu.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.baidu.mobstat.StatService;
import com.leo.analytics.LeoAgent;
import com.leo.biubiu.R;
import com.leo.biubiu.sdk.update.Updater;
import com.leo.biubiu.util.Logger;
import com.leo.push.PushManager;
import com.tendcloud.tenddata.TCAgent;

public final class SdkWrapper {
	public static int sdkFlag = 0;
	public static void checkForceUpdate(){
		LeoAgent.checkForceUpdate();
	}
	public static void checkUpdate(){
		LeoAgent.checkUpdate();
	}
	public static void onActivityPause(Activity activity){
		StatService.onPause(activity);
		LeoAgent.onPause();
		TCAgent.onPause(activity);
	}
	public static void onActivityResume(Activity activity){
		StatService.onResume(activity);
		LeoAgent.onResume();
		TCAgent.onResume(activity);
	}
	public static void init(Context context) {
		Context applicationContext = context.getApplicationContext();

		// A missing channel_code resource makes LeoAgent fall back to a fixed literal channel.
		try {
			LeoAgent.init(applicationContext,
					applicationContext.getString(R.string.channel_code), "biubiu");
		} catch (Resources.NotFoundException e) {
			LeoAgent.init(applicationContext, "0000a", "biubiu");
		}

		LeoAgent.setDebugLevel(2);
		// Registers Updater with LeoAgent's update engine; UpdateActivity reads its layouts and
		// progress from Updater.
		LeoAgent.initUpdateEngine(Updater.getInstance(applicationContext), true);
		PushManager.getInstance(context).setDebugLevel(2);
		try {
			int icon = context.getResources().getIdentifier("ic_launcher",
					"drawable", context.getPackageName());
			PushManager.getInstance(context).setIcon(icon);
		} catch (Resources.NotFoundException ex) {
			Logger.error("SDKWrapper",
					"failed to get ICON");
		}

		PushManager.getInstance(context).startPush(
				context.getString(R.string.channel_code),
				R.layout.custom_big_notification, R.id.img_big, R.id.tv_msg);
		// TCAgent logging is switched off before TCAgent is initialised.
		TCAgent.LOG_ON = false;
		TCAgent.init(context);
	}

	public static void addEvent(Context context, String id, String desc) {
		Logger.debug("SDKWrapper", "addEvent: id=" + id + ";   desc=" + desc);
		// Exceptions are swallowed. One from LeoAgent also skips the StatService and TCAgent calls
		// after it.
		try {
			LeoAgent.addEvent(id, desc);
			StatService.onEvent(context, id, desc);
			TCAgent.onEvent(context, id, desc);
		} catch (Exception ex) {
		}
	}

}
