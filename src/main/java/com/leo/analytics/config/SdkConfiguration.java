/*
 * Holds the SDK's sampling, URL, interval and domain settings as a process-wide singleton. The
 * constructor loads the JSON saved through PreferenceHelper. If that is blank or unparseable, it
 * sets built-in values and saves them. It then starts a background config request once
 * checkInterval seconds have passed, and a DomainPicker run once per day. Server replies come back
 * through ConfigCheckCallback into handleConfigResponse, which parses and saves them. Config
 * fields are read and written under the SdkConfiguration.class lock, while bestDomain uses the
 * instance lock instead.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.net.HttpRequest;
import com.leo.analytics.util.NetworkTypes;
import com.leo.analytics.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configurations for SDK<br/>
 * 
 * There are two kinds of config:<br/>
 * 1）{@linkplain LeoTracker} configuration
 * during initialization of the SDK<br/>
 * 2）configuration from server API<br/>
 * 
 */
public class SdkConfiguration {
	private static SdkConfiguration instance = null;
	/**
	 * Both defaults are static and rebuilt from the app name on each constructor run. parseConfig
	 * falls back to them when the JSON lacks r or l.
	 */
	private static String defaultReleaseUrl = "";
	private static String defaultLogUploadUrl = "";

	LeoTracker sdk;

	/** sample weights of event, launch, and categorized apps */
	private int[] sampleWeights;
	private String releaseUrl;
	private String logUploadUrl;
	private String domainsRaw;
	/**
	 * Holds the trimmed, non-empty entries of domainsRaw (the s key), which containsDomain
	 * searches; only domainsRaw is saved.
	 */
	private List<String> domains;
	/**
	 * Seconds that must pass since the last successful config reply before the constructor sends a
	 * new request.
	 */
	private int checkInterval;
	private int uploadInterval;
	private String domainWeights;
	/**
	 * scheduleLimit and scheduleThreshold are saved together as one dash-joined string through
	 * setPingThresholds.
	 */
	private int scheduleLimit;
	private int scheduleThreshold;
	/** 存储最好的一个url **/
	private String bestDomain;

	/**
	 * Takes no lock. The first caller builds the instance, and later calls ignore their sdk
	 * argument. Building it does preference I/O and may start network work before returning.
	 */
	public static SdkConfiguration getInstance(LeoTracker sdk) {
		if (instance == null) {
			instance = new SdkConfiguration(sdk);
		}

		return instance;
	}

	private SdkConfiguration(LeoTracker sdk) {
		long investagationTime = System.currentTimeMillis();

		this.sdk = sdk;

		// The defaults are built before the stored config is read, so that parseConfig can fall
		// back to them.
		defaultReleaseUrl = String.format("http://api.stats.example/%s/release",
				this.sdk.getAppName());
		defaultLogUploadUrl = String.format(
				"http://collect.stats.example/logupload/%s", this.sdk
						.getAppName());
		// The system property "biubiu.server" (e.g. http://127.0.0.1:8080) points the SDK at a
		// server of one's own, which then also answers the config check.
		String server = System.getProperty("biubiu.server");
		if (Utils.isNotBlank(server)) {
			defaultReleaseUrl = String.format("%s/%s/release", server, this.sdk.getAppName());
			defaultLogUploadUrl = String.format("%s/logupload/%s", server, this.sdk.getAppName());
			server = server.replaceFirst("^https?://", "");
		}

		String configFromStore = this.sdk.getPreferences().getConfiguration();
		this.sdk.printDebugMessage("SDKConfiguration", "configStr=======" + configFromStore);

		// Falls back when the stored string is blank, as on first run where getConfiguration
		// returns "", or when it is not valid JSON. In that case parseConfig has left every field
		// untouched.
		if (!Utils.isNotBlank(configFromStore) || !parseConfig(configFromStore)) {

			// These fallback values are written under the class lock like every config write. The
			// sample weights are 2, 0 and 1, whereas parseConfig fills missing es, ls and cs with
			// 0, 0 and 1.
			synchronized (SdkConfiguration.class) {
				// init with default config
				sampleWeights = new int[3];
				// event(0), launch(1), category(2)
				sampleWeights[0] = 2;
				sampleWeights[1] = 0;
				sampleWeights[2] = 1;

				releaseUrl = defaultReleaseUrl;
				logUploadUrl = defaultLogUploadUrl;
				domainsRaw = "";
				domains = new ArrayList<String>();
				// The fallback interval is 1 second, while a stored config without ci gets 86400.
				checkInterval = 1;
				uploadInterval = 14400;// 四个小时
				domainWeights = "cn_6,us_6,gb_8";
				scheduleLimit = 190;
				scheduleThreshold = 140;
			}

			// Saving here also writes the threshold and weights preferences, so later starts parse
			// this JSON instead of falling back again.
			saveConfig();
			this.sdk.printDebugMessage("SDKConfiguration", "setconfigToDefault");
		}

		// A server property takes precedence. Otherwise getChosenDomain supplies the saved domain
		// or its built-in default.
		bestDomain = Utils.isNotBlank(server) ? server : this.sdk.getPreferences().getChosenDomain();
		this.sdk.printDebugMessage("SDKConfiguration", "开始checkConfig了！");
		long lastCheck = this.sdk.getPreferences().getLastCheckConfig();
		long now = Utils.getCurrentSeconds();

		this.sdk.printDebugMessage("SDKConfiguration", "last check (second)："
				+ lastCheck);
		this.sdk.printDebugMessage("SDKConfiguration", "check now (second)：" + now);
		this.sdk.printDebugMessage("SDKConfiguration", "check interval (second)(间隔)："
				+ checkInterval);

		// Both sides are whole epoch seconds. lastCheck reads 0 until a reply succeeds, so a
		// device that has never had one checks on start. Example: checkInterval 86400, lastCheck
		// 1000, now 87401 gives 86401 > 86400, so a request is sent.
		if (now - lastCheck > checkInterval) {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("ai", this.sdk.getAppName()));
			params.add(new BasicNameValuePair("mi", this.sdk.getMarketName()));
			params.add(new BasicNameValuePair("av", this.sdk
					.getPackageVersion()));
			params.add(new BasicNameValuePair("ln", Locale.getDefault()
					.getLanguage()));
			// bestDomain is the host. The request runs on a new thread so the constructor does not
			// wait, and now travels with it so the callback can store it as the check time.
			String strUrl = String.format("http://%s/%s/config", getBestDomain(),this.sdk.getAppName());
			this.sdk.printDebugMessage("SDKConfiguration", "check config with url = "
					+ strUrl);
			HttpRequest req = new HttpRequest(strUrl, params);
			
			new Thread(new ConfigCheckTask(this,req,now)).start();
		}

		int lastDomainCheckDay = this.sdk.getPreferences().getLastCheckDomainTime(); // 默认为0
		this.sdk.printDebugMessage("SDKConfiguration", "last check day = " + lastDomainCheckDay
				+ "; today = " + Utils.getCurrentDay());

		// setBestDomain stores today's day number when a domain is picked. onNoDomain stores
		// nothing, so the pick runs again at the next start that same day.
		if (lastDomainCheckDay != Utils.getCurrentDay()) { // 当前天数 不等于上次天数，
			// check today
			DomainPicker picker = new DomainPicker(this.sdk);
			// DomainPicker reports through DomainCallbackImpl, which calls setBestDomain; a picked
			// domain replaces bestDomain even when the server property set it.
			picker.selectDomain(NetworkTypes.DOMAIN_CHECK,
					new DomainCallbackImpl(this));
		}
		//计算耗费时间
		long end = System.currentTimeMillis();
		this.sdk.printVerboseMessage("INIT_TIME", "SDKConfiguration ms cost = " + (end-investagationTime));
		
	}

	/**
	 * Every key is read with a fallback, so a missing or mistyped key never fails the parse; it
	 * returns false only when the input is not valid JSON. All values go into locals first and are
	 * swapped in together under the class lock, so readers holding that lock never see a
	 * half-applied config. bestDomain is not touched.
	 */
	private boolean parseConfig(String input) {

		try {
			JSONObject obj = new JSONObject(input);

			int[] tmpSampleWeights = { Utils.getIntOrDefault(obj, "es", 0),
					Utils.getIntOrDefault(obj, "ls", 0),
					Utils.getIntOrDefault(obj, "cs", 1) };

			String tmpReleaseUrl = Utils.getStringOrDefault(obj, "r",
					defaultReleaseUrl);
			String tmpLogUploadUrl = Utils.getStringOrDefault(obj, "l",
					defaultLogUploadUrl);
			String tmpDomainsRaw = Utils.getStringOrDefault(obj, "s", "");
			List<String> tmpDomains = splitDomains(tmpDomainsRaw);
			int tmpCheckInterval = Utils.getIntOrDefault(
					obj,
					"ci",
					86400);
			int tmpUploadInterval = Utils.getIntOrDefault(obj,
					"ui",
					14400);

			String domainweights = Utils.getStringOrDefault(obj, "a","cn_6,us_6,gb_8");

			int scheduleLimit = Utils.getIntOrDefault(obj, "b",
					190);
			int scheduleThreshold = Utils.getIntOrDefault(obj, "c",
					140);

			synchronized (SdkConfiguration.class) {
				sampleWeights = tmpSampleWeights;
				releaseUrl = tmpReleaseUrl;
				logUploadUrl = tmpLogUploadUrl;
				domainsRaw = tmpDomainsRaw;
				domains = tmpDomains;
				checkInterval = tmpCheckInterval;
				domainWeights = domainweights; // 不能修改 BestUrl
				this.scheduleLimit = scheduleLimit;
				this.scheduleThreshold = scheduleThreshold;
				sdk.printDebugMessage("SDKConfiguration", "mCheckConfigInterval======="+checkInterval);

				uploadInterval = tmpUploadInterval;
				sdk.printDebugMessage("SDKConfiguration", "mUploadInterval======="+uploadInterval);
			}
			sdk.printDebugMessage("SDKConfiguration", "return true");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			sdk.printDebugMessage("SDKConfiguration", "catach faile"+e.getMessage());
		}

		return false;
	}
	
	/**
	 * 处理 s 的以分号分隔的域名字符串
	 * @param input 输入的待处理的字符串
	 * @return  返回的域名列表
	 */
	private static ArrayList<String> splitDomains(String input) {
		// Splits on semicolons, trims each piece and drops empty ones. For example, " a.example;
		// ;b.example" gives [a.example, b.example], and "" gives an empty list.
		ArrayList<String> output = new ArrayList<String>();
		String[] url = input.split(";");
		for(String str:url){
			if(str.trim().length()>0){
				output.add(str.trim());
			}
		}
		return output;
	}

	/**
	 * Writes the fields back under the keys parseConfig reads, so the saved object round-trips on
	 * the next start. It also mirrors the scheduling pair and domain weights into their own
	 * preferences. Every put comes before those preference writes, so a JSONException skips all of
	 * them.
	 */
	private void saveConfig() {
		JSONObject obj = new JSONObject();
		try {
			synchronized (SdkConfiguration.class) {
				obj.put("r", releaseUrl);
				obj.put("l", logUploadUrl);
				obj.put("s", domainsRaw);
				obj.put("ci", checkInterval);
				obj.put("ui", uploadInterval);

				obj.put("es", sampleWeights[0]);
				obj.put("ls", sampleWeights[1]);
				obj.put("cs", sampleWeights[2]);

				obj.put("a", domainWeights);// 保存权重
				obj.put("b", scheduleLimit);//保存总上限 
				obj.put("c", scheduleThreshold);//保存阈值
				
				// Stored as limit-dash-threshold: 190 and 140 give "190-140", the same form as
				// getPingThresholds' default.
				sdk.getPreferences().setPingThresholds(""+scheduleLimit+"-"+scheduleThreshold);
				sdk.getPreferences().setDomainWeights(domainWeights);
				sdk.printDebugMessage("SDKConfiguration", "saveDiaoDuConfig:::::"+scheduleLimit+"-"+scheduleThreshold);	
				sdk.printDebugMessage("SDKConfiguration", "saveDiaoDuQuanZhong:::::"+domainWeights);	

				sdk.getPreferences().setConfiguration(obj.toString());
				sdk.printDebugMessage("SDKConfiguration", "save to sp");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for an object whose code is 0 and whose data is present and not null; a missing
	 * code reads as -1. For example, {"code":0,"data":{}} passes and {"code":0,"data":null} does
	 * not.
	 */
	private static boolean isSuccessResponse(String input) {
		try {
			JSONObject obj = new JSONObject(input);

			int code = Utils.getIntOrDefault(obj, "code", -1);
			LeoTracker.printDebugMessage("SDKConfiguration", "code = "+code);
			if (code == 0 && !obj.isNull("data"))
				return true;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 返回指定类型的权重, 类型越界时返回1
	 */
	public final int getSampleWeight(int type) {
		int weight;
		// The lock keeps the bounds check and the read on the same array, since parseConfig can
		// replace sampleWeights in between.
		synchronized (SdkConfiguration.class) {
			if (type < 0 || type >= sampleWeights.length)
				weight = 1;
			else
				weight = sampleWeights[type];
		}

		return weight;
	}

	/**
	 * @return 最佳域名
	 */
	public final synchronized String getBestDomain() {
		return bestDomain;
	}

	public final boolean isNetworkConnected() {
		return sdk.isNetworkConnected(sdk.getAppContext());
	}

	/**
	 * Uses the instance lock, not the class lock that guards the other fields. Storing today's day
	 * makes the constructor skip the domain pick for the rest of that day. The stored domain
	 * becomes bestDomain on the next start unless the server property is set.
	 */
	public final synchronized void setBestDomain(String bestDomain) {
		this.bestDomain = bestDomain;
		sdk.getPreferences().setChosenDomain(bestDomain);
		sdk.getPreferences().setLastCheckDomainTime(Utils.getCurrentDay());
		sdk.printDebugMessage("SDKConfiguration", "best business domain = " + this.bestDomain);
	}

	public final String getReleaseUrl() {
		synchronized (SdkConfiguration.class) {
			return releaseUrl;
		}
	}

	/**
	 * The argument is trimmed before comparing, and list entries are already trimmed by
	 * splitDomains. Null or blank input returns false without taking the lock.
	 */
	public final boolean containsDomain(String domain) {
		if (domain == null || domain.trim().length() == 0)
			return false;
		synchronized (SdkConfiguration.class) {
			for (String url : domains) {
				if (url.equals(domain.trim()))
					return true;
			}
		}
		return false;
	}

	/**
	 * The update check URL with "%s" for its query, which getUpdateUrlParam gives.
	 */
	public final String getUpdateUrlFormat() {
		// For example, String.format(getUpdateUrlFormat(), getUpdateUrlParam()) yields the release
		// URL followed by ?ai=...&mi=...&av=...&ln=....
		return getReleaseUrl() + "?%s";
	}

	/**
	 * The update check's query: app, market, installed version and language.
	 */
	public final String getUpdateUrlParam() {
		// These are the same four parameters the constructor's config check sends. URLEncodedUtils
		// joins them with & and escapes the values as UTF-8.
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("ai", this.sdk.getAppName()));
		params.add(new BasicNameValuePair("mi", this.sdk.getMarketName()));
		params.add(new BasicNameValuePair("av", this.sdk.getPackageVersion()));
		params.add(new BasicNameValuePair("ln", Locale.getDefault().getLanguage()));
		return URLEncodedUtils.format(params, "UTF-8");
	}

	public final String getLogUploadUrl() {
		synchronized (SdkConfiguration.class) {
			return logUploadUrl;
		}
	}

	/**
	 * Called from ConfigCheckCallback on a background thread. Only a reply with code 0 and
	 * non-null data is applied. The data object is re-serialised and parsed like a stored config,
	 * and saved only if that parse succeeds. Data that is not an object makes getJSONObject throw,
	 * and that is only printed.
	 */
	public final void handleConfigResponse(String rawData) {
		JSONObject obj;
		try {
			obj = new JSONObject(rawData);
			if (isSuccessResponse(rawData)) {
				String data = obj.getJSONObject("data").toString();
				this.sdk.printDebugMessage("SDKConfiguration", "fromhttpANDjsonStr==" + data);
				if (parseConfig(data)) {
					saveConfig();
				}
			}else{
				this.sdk.printErrorMessage("SDKConfiguration", "JSON parse erro");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final int getUploadInterval() {
		return uploadInterval;
	}

}
