package com.leo.analytics.config;

import android.telephony.TelephonyManager;

import com.leo.analytics.LeoAgent;
import com.leo.analytics.LeoTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Picks an upload host from ping times. The SIM country chooses a regional host, and a fixed host
 * is the fallback.
 */
public final class DomainPicker {

	public DomainPicker(LeoTracker leoanalytics) {
		useCount = 0;
		weight = 0;
		context = leoanalytics;
		mPings = new HashMap();
		String s = ((TelephonyManager) leoanalytics.getAppContext().getSystemService("phone")).getSimCountryIso();
		boolean flag;
		// A missing or empty SIM country gives "d", which maps to no regional host.
		if (s == null || s.isEmpty())
			flag = true;
		else
			flag = false;
		if (flag) {
			mCountryISO = "d";
		} else {
			mCountryISO = s.toLowerCase();
		}
		LeoTracker.printDebugMessage("DomainPicker",
				(new StringBuilder("mCountryISO is : ")).append(mCountryISO).toString());
		// The thresholds must look like "200-50", i.e. two integers separated by "-". Here S1
		// becomes 200 and S2 becomes 50.
		String as[] = leoanalytics.getLocationStore().getPingThresholds().split("-");
		S1 = Integer.parseInt(as[0]);
		S2 = Integer.parseInt(as[1]);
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
				(new StringBuilder("\u6240\u5728\u5730\u533A\u5BF9\u5E94\u7684\u670D\u52A1\u5668\u57DF\u540D : "))
						.append(mDomain).toString());
		loadWeights(leoanalytics);
		mOverAlerTime = leoanalytics.getLocationStore().getOverAlertCount();
	}

	private void loadWeights(LeoTracker leoanalytics) {
		if (!mDomain.isEmpty()) {
			// Weights look like "cn_5,gb_10". The entry whose prefix equals the country sets
			// weight.
			String as[] = leoanalytics.getLocationStore().getDomainWeights().split(",");
			for (int i = 0; i < as.length; i++) {
				String as1[] = as[i].split("_");
				if (mCountryISO.equals(as1[0])) {
					weight = Integer.parseInt(as1[1]);
					LeoTracker.printDebugMessage("DomainPicker",
							(new StringBuilder("\u6743\u91CD\u662F :")).append(weight).toString());
				}
			}

		} else {
			LeoTracker.printDebugMessage("DomainPicker",
					"\u6240\u5728\u5730\u533A\u65E0\u5BF9\u5E94\u670D\u52A1\u5668\u57DF\u540D\uFF0C\u4E0D\u7528\u6743\u91CD");
		}
	}

	private void pingHost(String s) {
		try {
			long ms = System.currentTimeMillis();
			// Sends three pings and blocks until the process exits.
			Process process = Runtime.getRuntime().exec(new String[] { "/system/bin/ping", "-c", "3", s });
			int len = process.waitFor();
			long ms1 = System.currentTimeMillis();
			LeoTracker.printDebugMessage("DomainPicker",
					(new StringBuilder("host=[")).append(s).append("] status = ").append(len).append("; time cost = ")
							.append(ms1 - ms).append("ms").toString());
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String tag;
			// keep only the last output line, the round-trip summary
			for (line = new String(); (tag = bufferedreader.readLine()) != null; line = tag)
				;
			LeoTracker.printDebugMessage("DomainPicker", (new StringBuilder(String.valueOf(s))).append(" -> ")
					.append(line).toString());
			Float float1;
			// Only a zero exit status records a time. A failed host never appears in mPings and
			// cannot be picked.
			if (len == 0) {
				try {
					// the average is the second value of "min/avg/max"
					float1 = (Float) Float.valueOf(Float.valueOf((line.split("="))[1].split("/")[1]).floatValue());
					LeoTracker.printDebugMessage("DomainPicker",
							(new StringBuilder("[avg] ==")).append(float1).toString());
					mPings.put(s, float1);
				} catch (Exception e)
				{
					// If the summary cannot be parsed, the average is estimated from wall time,
					// e.g. 900 ms / 3 = 300.
					float1 = (Float) Float.valueOf((float) (ms1 - ms) / 3);
					mPings.put(s, float1);
				}
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
	}

	/**
	 * Uses the regional host when its average is below S1 and the weight allows it. Otherwise
	 * falls back to checkSinGaDomain.
	 */
	protected final String checkAreaDomain(String as[]) {
		LeoTracker.printDebugMessage("DomainPicker",
				(new StringBuilder("-----------------------\u5F00\u59CBping<"))
						.append(mDomain).append(">--------------------").toString());
		for (int i = 0; i < as.length; i++) {
			String s1 = as[i];
			// Only the regional host is pinged here. When it is absent from the list, no time is
			// recorded and the fallback runs.
			if (s1.equals(mDomain)) {
				pingHost(s1);
			}
		}

		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------ping\u5B8C\u4E86\uFF01----------------------");
		LeoTracker.printDebugMessage("DomainPicker",
				"checkAreaDomain\uFF08\u5DE6\u8FB9\u5206\u652F\uFF09");
		String s = "";
		if (mPings != null) {
			Iterator iterator = mPings.entrySet().iterator();
			while (iterator.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				if (mDomain.equals((String) entry.getKey())) {
					LeoTracker.printDebugMessage(
							"DomainPicker",
							(new StringBuilder(
									"checkAreaDomain , \u8B66\u6212\u7EBF\u6570\u503C : "))
									.append(S1)
									.append("--\u7279\u5B9A\u670D\u52A1\u5668\u6570\u503C :")
									.append(entry.getValue()).toString());
					if ((float) S1 > ((Float) entry.getValue()).floatValue()) {
						LeoTracker.printDebugMessage(
								"DomainPicker",
								"checkAreaDomain,\u5728\u8B66\u6212\u7EBF\u5185\uFF01");
						context.getLocationStore().setOverAlertCount(0);
						// A weight of 10 always allows the regional host.
						if (weight == 10 || useCount < weight) {
							LeoTracker.printDebugMessage("DomainPicker",
									"\u6743\u91CD\u7B26\u5408\uFF01");
							s = (String) entry.getKey();
						} else {
							LeoTracker.printDebugMessage("DomainPicker",
									"\u6743\u91CD\u4E0D\u7B26\u5408\uFF01\uFF0C\u8D70\u53F3\u8FB9\u5206\u652F");
							s = checkSinGaDomain(as, mDomain);
						}
					} else {
						LeoTracker.printDebugMessage("DomainPicker",
								"checkAreaDomain,\u8D85\u8FC7\u8B66\u6212\u7EBF\u4E86\uFF01\uFF0C\u8D70\u53F3\u8FB9\u5206\u652F");
						s = checkSinGaDomain(as, mDomain);
						mOverAlerTime++;
						context.getLocationStore().setOverAlertCount(mOverAlerTime);
						// The count is stored across runs and reset by any ping under S1. The
						// event is sent from the second miss in a row onward.
						if (mOverAlerTime > 1) {
							LeoTracker.printDebugMessage(
									"DomainPicker",
									"checkAreaDomain,\u8FDE\u7EED\u4E24\u5929\u8D85\u8FC7\u8B66\u6212\u7EBF\u4E86\uFF01\uFF0C\u4E0A\u62A5\uFF01\uFF01");
							LeoAgent.addEvent("diaodu_overalert",
									"overalert");
						}
					}
				}
			}
			if (s.isEmpty()) {
				s = checkSinGaDomain(as, mDomain);
			}
		}
		LeoTracker.printDebugMessage("DomainPicker", (new StringBuilder(
				"checkAreaDomain finish , mDomain is : "))
				.append(s).toString());
		return s;
	}

	/**
	 * Pings every host except s and picks the fastest. The fixed host is preferred unless another
	 * host is faster by at least S2.
	 */
	protected final String checkSinGaDomain(String as[], String s) {
		String s1;
		int i;
		int j;
		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------\u5F00\u59CBping\u5404\u4E2A\u670D\u52A1\u5668--------------------");
		i = as.length;
		s1 = "";
		j = 0;

label0:
		{
			do {
				if (j >= i)
					break label0;
				String s2 = as[j];
				if (!s2.equals(s)) {
					LeoTracker.printDebugMessage("DomainPicker", (new StringBuilder(
							"host:")).append(s2).append("__NoUseServer:")
							.append(s).toString());
					pingHost(s2);
				}
				j++;
			} while (true);
		}
		LeoTracker.printDebugMessage("DomainPicker",
				"-----------------------ping\u5B8C\u4E86\uFF01----------------------");
		LeoTracker.printDebugMessage("DomainPicker",
				"checkSinGaDomain\uFF08\u53F3\u8FB9\u5206\u652F\uFF09");
		if (mPings != null) {
			s1 = "";
			Float float1 = Float.valueOf(Float.MAX_VALUE);
			float singaTime = Float.MAX_VALUE;
			java.util.Map.Entry entry;
			for (Iterator iterator = mPings.entrySet().iterator(); iterator
					.hasNext();) {
				entry = (java.util.Map.Entry) iterator.next();
				// The excluded host is skipped even though mPings may still hold its time from
				// checkAreaDomain.
				if (!s.isEmpty() && s.equals((String) entry.getKey()))
					continue;
				if (((String) entry.getKey()).equals("api-sg.analytics.example")) {
					singaTime = ((Float) entry.getValue()).floatValue();
				}
				if (((Float) entry.getValue()).floatValue() < float1
						.floatValue()) {
					float1 = (Float) entry.getValue();
					s1 = (String) entry.getKey();
				}
			}

			LeoTracker.printDebugMessage("DomainPicker",
					(new StringBuilder(
							"checkSinGaDomain , \u6700\u5FEB\u7684\u670D\u52A1\u5668\u662F: "))
							.append(s1).toString());
			if (!s1.equals("api-sg.analytics.example")) {
				LeoTracker.printDebugMessage(
						"DomainPicker",
						"checkSinGaDomain , \u4E0D\u662F\u65B0\u52A0\u5761\u6700\u5FEB");
				float relativeTime = float1.floatValue();
				// a small lead of the fastest host still keeps the default host
				if (singaTime - relativeTime < S2) {
					LeoTracker.printDebugMessage("DomainPicker",
							"checkSinGaDomain , \u5DEE\u503C\u4E0D\u5927\uFF0C\u9009\u62E9\u65B0\u52A0\u5761\u670D\u52A1\u5668");
					s1 = "api-sg.analytics.example";
				} else {
					LeoTracker.printDebugMessage("DomainPicker",
							(new StringBuilder(
									"checkSinGaDomain , \u5DEE\u503C\u5927\uFF0C\u9009\u62E9\u901F\u5EA6\u6700\u5FEB\u670D\u52A1\u5668\uFF0C\u5E76\u4E14\u4E0A\u62A5")).toString());
					String s3 = (new StringBuilder(String.valueOf(mDomain)))
							.append("_")
							.append(singaTime - relativeTime).append("_")
							.append(s1).toString();
					LeoAgent.addEvent("diaodu_select", s3);
				}
			}
		}
		return s1;
	}

	/**
	 * Runs the pings on a new thread, because each ping blocks. The result goes to the listener.
	 */
	public final void selectDomain(String as[], DomainResultListener domainresultlistener) {
		LeoTracker.printDebugMessage("DomainPicker",
				"\u5F00\u59CB\u68C0\u6D4B\u54AF\uFF01");
		(new Thread(new DomainPickTask(this, as, domainresultlistener))).start();
	}

	private int S1;
	private int S2;
	int useCount;
	String mDomain;
	private LeoTracker context;
	int weight;
	private Map mPings;
	private String mCountryISO;
	private int mOverAlerTime;
}
