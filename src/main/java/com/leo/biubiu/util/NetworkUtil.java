/*
 * Reads the active network from ConnectivityManager and reports either its type or whether it is
 * connected. Both methods go through getActiveNetwork, which returns null when there is no service
 * or no active network.
 */
package com.leo.biubiu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type and state.
 */
public final class NetworkUtil {

	/**
	 * @return the active network's ConnectivityManager type (1 is Wi-Fi, 0 mobile), or -1 when
	 *         there is none
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conn == null ? null : conn.getActiveNetworkInfo();
	}
}
