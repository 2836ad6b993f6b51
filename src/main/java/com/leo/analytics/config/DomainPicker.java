/*
 * Chooses an upload host by pinging candidates and comparing their average round-trip times. The
 * constructor maps the SIM country to a regional host and reads the ping thresholds, the country
 * weight and a persisted miss count from preferences. checkAreaDomain tries the regional host
 * first and otherwise falls back to checkSinGaDomain, which weighs the fastest host against the
 * fixed host api-sg.analytics.example. Ping results collect in mPings, which both checks share,
 * and selectDomain hands the work to DomainPickTask on a new thread.
 */
package com.leo.analytics.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.leo.analytics.LeoAgent;
import com.leo.analytics.LeoTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DomainPicker {

	public DomainPicker(LeoTracker tracker) {
		useCount = 0;
		weight = 0;
		this.tracker = tracker;
		mPings = new HashMap();
		// An absent or empty SIM country becomes d, which leaves no regional host.
		String simCountry = ((TelephonyManager) tracker.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
		boolean noCountry;
		if (simCountry == null || simCountry.isEmpty())
			noCountry = true;
		else
			noCountry = false;
		if (noCountry) {
			mCountryISO = "d";
		} else {
			mCountryISO = simCountry.toLowerCase();
		}
		LeoTracker.printDebugMessage("DomainPicker",
				"mCountryISO is : " + mCountryISO);
		// The thresholds must look like "200-50", i.e. two integers separated by "-". Here alertThreshold
		// becomes 200 and minLead becomes 50.
		String thresholds[] = tracker.getPreferences().getPingThresholds().split("-");
		alertThreshold = Integer.parseInt(thresholds[0]);
		minLead = Integer.parseInt(thresholds[1]);
		// Only cn, gb and us have a regional host; other countries get an empty domain, so
		// checkAreaDomain ends in checkSinGaDomain.
		if (mCountryISO != "d") {
			if (mCountryISO.equals("cn")) {
				mDomain = "api-cn.analytics.example";
			} else if (mCountryISO.equals("gb")) {
				mDomain = "api-gb.analytics.example";
			} else if (mCountryISO.equals("us")) {
				mDomain = "api-us.analytics.example";
			} else {
				mDomain = "";
			}
		} else {
			mDomain = "";
		}
		LeoTracker.printDebugMessage("DomainPicker",
				"\u6240\u5728\u5730\u533A\u5BF9\u5E94\u7684\u670D\u52A1\u5668\u57DF\u540D : " + mDomain);
		// Weights are loaded only after mDomain is set, since an empty domain skips them.
		loadWeights(tracker);
		// Read from preferences so consecutive misses are counted across runs.
		mOverAlertCount = tracker.getPreferences().getOverAlertCount();
	}

	/**
	 * Weights are comma-separated country_weight pairs, and the last pair for this country wins;
	 * for example, cn_10,us_3 gives weight 3 in the us. Without a match weight stays 0.
	 */
	private void loadWeights(LeoTracker tracker) {
		if (!mDomain.isEmpty()) {
			String entries[] = tracker.getPreferences().getDomainWeights().split(",");
			for (int i = 0; i < entries.length; i++) {
				String parts[] = entries[i].split("_");
				if (mCountryISO.equals(parts[0])) {
					weight = Integer.parseInt(parts[1]);
					LeoTracker.printDebugMessage("DomainPicker",
							"\u6743\u91CD\u662F :" + weight);
				}
			}

		} else {
			LeoTracker.printDebugMessage("DomainPicker",
					"\u6240\u5728\u5730\u533A\u65E0\u5BF9\u5E94\u670D\u52A1\u5668\u57DF\u540D\uFF0C\u4E0D\u7528\u6743\u91CD");
		}
	}

	private void pingHost(String host) {
		try {
			long start = System.currentTimeMillis();
			// Sends three echo requests and blocks until ping exits, so the calling thread waits
			// for the whole run.
			Process process = Runtime.getRuntime().exec(new String[] { "/system/bin/ping", "-c", "3", host });
			int exitStatus = process.waitFor();
			long end = System.currentTimeMillis();
			LeoTracker.printDebugMessage("DomainPicker",
					"host=[" + host + "] status = " + exitStatus + "; time cost = " + (end - start) + "ms");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String nextLine;
			// keep only the last output line, the round-trip summary
			for (line = new String(); (nextLine = reader.readLine()) != null; line = nextLine)
				;
			LeoTracker.printDebugMessage("DomainPicker", host + " -> " + line);
			Float average;
			// Only a zero exit status records a time; a host that fails to answer is not added to
			// mPings on this call.
			if (exitStatus == 0) {
				try {
					// the average is the second value of "min/avg/max"
					average = Float.valueOf((line.split("="))[1].split("/")[1]);
					LeoTracker.printDebugMessage("DomainPicker",
							"[avg] ==" + average);
					mPings.put(host, average);
				} catch (Exception e)
				{
					// If the summary cannot be parsed, the wall time divided by three is stored
					// instead; for example, 900 ms elapsed gives 300.
					average = Float.valueOf((float) (end - start) / 3);
					mPings.put(host, average);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the regional host when its average is below alertThreshold and the weight allows it. Otherwise
	 * falls back to checkSinGaDomain.
	 */
	protected final String checkAreaDomain(String hosts[]) {
		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------\u5F00\u59CBping<" + mDomain + ">--------------------");
		// Only the regional host is pinged here, and only if it appears in hosts.
		for (int i = 0; i < hosts.length; i++) {
			String host = hosts[i];
			if (host.equals(mDomain)) {
				pingHost(host);
			}
		}

		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------ping\u5B8C\u4E86\uFF01----------------------");
		LeoTracker.printDebugMessage("DomainPicker",
				"checkAreaDomain\uFF08\u5DE6\u8FB9\u5206\u652F\uFF09");
		String chosen = "";
		if (mPings != null) {
			Iterator iterator = mPings.entrySet().iterator();
			while (iterator.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				if (mDomain.equals(entry.getKey())) {
					LeoTracker.printDebugMessage(
							"DomainPicker",
							"checkAreaDomain , \u8B66\u6212\u7EBF\u6570\u503C : " + alertThreshold
									+ "--\u7279\u5B9A\u670D\u52A1\u5668\u6570\u503C :" + entry.getValue());
					// With thresholds 200-50, an average of 150 passes and clears the stored miss
					// count, while 250 counts as a miss.
					if (alertThreshold > ((Float) entry.getValue()).floatValue()) {
						LeoTracker.printDebugMessage(
								"DomainPicker",
								"checkAreaDomain,\u5728\u8B66\u6212\u7EBF\u5185\uFF01");
						tracker.getPreferences().setOverAlertCount(0);
						// Weight 10 always admits the regional host; otherwise weight 3, for
						// example, admits it while useCount is 0, 1 or 2.
						if (weight == 10 || useCount < weight) {
							LeoTracker.printDebugMessage("DomainPicker",
									"\u6743\u91CD\u7B26\u5408\uFF01");
							chosen = (String) entry.getKey();
						} else {
							LeoTracker.printDebugMessage("DomainPicker",
									"\u6743\u91CD\u4E0D\u7B26\u5408\uFF01\uFF0C\u8D70\u53F3\u8FB9\u5206\u652F");
							chosen = checkSinGaDomain(hosts, mDomain);
						}
					} else {
						LeoTracker.printDebugMessage("DomainPicker",
								"checkAreaDomain,\u8D85\u8FC7\u8B66\u6212\u7EBF\u4E86\uFF01\uFF0C\u8D70\u53F3\u8FB9\u5206\u652F");
						chosen = checkSinGaDomain(hosts, mDomain);
						mOverAlertCount++;
						tracker.getPreferences().setOverAlertCount(mOverAlertCount);
						// The count is stored across runs and reset by any ping under alertThreshold. The
						// event is sent from the second miss in a row onward.
						if (mOverAlertCount > 1) {
							LeoTracker.printDebugMessage(
									"DomainPicker",
									"checkAreaDomain,\u8FDE\u7EED\u4E24\u5929\u8D85\u8FC7\u8B66\u6212\u7EBF\u4E86\uFF01\uFF0C\u4E0A\u62A5\uFF01\uFF01");
							LeoAgent.addEvent("diaodu_overalert",
									"overalert");
						}
					}
				}
			}
			// Covers a regional host that was not listed, did not answer, or has an empty name.
			if (chosen.isEmpty()) {
				chosen = checkSinGaDomain(hosts, mDomain);
			}
		}
		LeoTracker.printDebugMessage("DomainPicker", "checkAreaDomain finish , mDomain is : " + chosen);
		return chosen;
	}

	/**
	 * Pings every host except excluded and picks the fastest. The fixed host is preferred unless another
	 * host is faster by at least minLead.
	 */
	protected final String checkSinGaDomain(String hosts[], String excluded) {
		String fastest;
		int count;
		int index;
		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------\u5F00\u59CBping\u5404\u4E2A\u670D\u52A1\u5668--------------------");
		count = hosts.length;
		fastest = "";
		index = 0;

// Pings each host in order except the excluded one; the labelled block only serves to leave the
// loop once index reaches the count.
pingOthers:
		{
			do {
				if (index >= count)
					break pingOthers;
				String host = hosts[index];
				if (!host.equals(excluded)) {
					LeoTracker.printDebugMessage("DomainPicker", "host:" + host + "__NoUseServer:" + excluded);
					pingHost(host);
				}
				index++;
			} while (true);
		}
		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------ping\u5B8C\u4E86\uFF01----------------------");
		LeoTracker.printDebugMessage("DomainPicker",
				"checkSinGaDomain\uFF08\u53F3\u8FB9\u5206\u652F\uFF09");
		if (mPings != null) {
			fastest = "";
			Float fastestTime = Float.valueOf(Float.MAX_VALUE);
			// Stays at Float.MAX_VALUE when the fixed host has no result, so any answering host
			// then wins by a wide margin.
			float singaTime = Float.MAX_VALUE;
			java.util.Map.Entry entry;
			for (Iterator iterator = mPings.entrySet().iterator(); iterator
					.hasNext();) {
				entry = (java.util.Map.Entry) iterator.next();
				// The excluded host's earlier result, for example from checkAreaDomain, is skipped
				// so it cannot win here.
				if (!excluded.isEmpty() && excluded.equals(entry.getKey()))
					continue;
				if (((String) entry.getKey()).equals("api-sg.analytics.example")) {
					singaTime = ((Float) entry.getValue()).floatValue();
				}
				if (((Float) entry.getValue()).floatValue() < fastestTime
						.floatValue()) {
					fastestTime = (Float) entry.getValue();
					fastest = (String) entry.getKey();
				}
			}

			LeoTracker.printDebugMessage("DomainPicker",
					"checkSinGaDomain , \u6700\u5FEB\u7684\u670D\u52A1\u5668\u662F: " + fastest);
			// If mPings holds nothing but the excluded host, fastest is empty and both times are
			// Float.MAX_VALUE; their difference of 0 is below any positive minLead, so the fixed
			// host is returned.
			if (!fastest.equals("api-sg.analytics.example")) {
				LeoTracker.printDebugMessage(
						"DomainPicker",
						"checkSinGaDomain , \u4E0D\u662F\u65B0\u52A0\u5761\u6700\u5FEB");
				// With minLead 50, a fixed host at 120 and a fastest host at 90 differ by 30, so
				// the fixed host wins; at 200 against 90 the lead of 110 keeps the fastest host.
				float relativeTime = fastestTime.floatValue();
				// a small lead of the fastest host still keeps the default host
				if (singaTime - relativeTime < minLead) {
					LeoTracker.printDebugMessage("DomainPicker",
							"checkSinGaDomain , \u5DEE\u503C\u4E0D\u5927\uFF0C\u9009\u62E9\u65B0\u52A0\u5761\u670D\u52A1\u5668");
					fastest = "api-sg.analytics.example";
				} else {
					LeoTracker.printDebugMessage("DomainPicker",
							"checkSinGaDomain , \u5DEE\u503C\u5927\uFF0C\u9009\u62E9\u901F\u5EA6\u6700\u5FEB\u670D\u52A1\u5668\uFF0C\u5E76\u4E14\u4E0A\u62A5");
					// The event text joins regional domain, lead and chosen host with underscores,
					// for example api-cn.analytics.example_110.0_ followed by the host.
					String report = mDomain + "_" + (singaTime - relativeTime) + "_" + fastest;
					LeoAgent.addEvent("diaodu_select", report);
				}
			}
		}
		return fastest;
	}

	/**
	 * Returns at once; each call starts a fresh thread, and the listener is handed to
	 * DomainPickTask for the outcome.
	 */
	public final void selectDomain(String hosts[], DomainResultListener listener) {
		LeoTracker.printDebugMessage("DomainPicker",
				"\u5F00\u59CB\u68C0\u6D4B\u54AF\uFF01");
		(new Thread(new DomainPickTask(this, hosts, listener))).start();
	}

	/**
	 * Average in ms at or above which the regional host counts as a miss.
	 */
	private int alertThreshold;
	/**
	 * Lead, in the same ms units, that another host needs over the fixed host to replace it.
	 */
	private int minLead;
	int useCount;
	String mDomain;
	private LeoTracker tracker;
	int weight;
	/**
	 * Host to average round-trip time, filled by pingHost and read by both checks.
	 */
	private Map mPings;
	private String mCountryISO;
	private int mOverAlertCount;
}
