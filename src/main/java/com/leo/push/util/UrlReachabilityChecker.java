/*
 * Probes a URL with up to five HTTP requests and reports through a callback: onReachable after the
 * first 200 response, or onUnreachable when no attempt returns 200. A null callback leaves only
 * the log lines.
 */
package com.leo.push.util;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlReachabilityChecker implements Runnable {

	private final String url;
	
	private final UrlCheckCallback callback;

	UrlReachabilityChecker(String url, UrlCheckCallback callback) {
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		int i;
		int state = 404;
		HttpURLConnection conn = null;
		for (i = 0; i < 5; i ++) {
			try {
				final URL link = new URL(url);
				if (conn != null) {
					conn.disconnect();
				}
				conn = (HttpURLConnection) link.openConnection();
				conn.setConnectTimeout(3000);
				state = conn.getResponseCode();	// will incur exception if unavailable
				PushLog.info("URLChecker", "try " + i + " times, state = " + state);
				
				if (state != HttpURLConnection.HTTP_OK) {
					// A non-200 response retries at once, without the 100 ms pause that follows an
					// exception.
					continue;
				}
				
				if (callback != null) {
					PushLog.info("URLChecker", url + "  reachable");
					callback.onReachable();
				}
				
				break;
			} catch (Exception e) {
				PushLog.info("URLChecker", "url unavailable, try " + (i + 1) + " times");
				
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}

		if (conn != null) {
			conn.disconnect();
		}
		
		// state holds the last response code received, or 404 if every attempt threw, so only a
		// 200 skips this report.
		if (state != HttpURLConnection.HTTP_OK) {
			if (callback != null) {
				PushLog.info("URLChecker", "url unavailable");
				callback.onUnreachable();
			}
		}
	}
}
