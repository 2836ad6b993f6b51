/*
 * Wraps the app's default SharedPreferences as a lazily created singleton. Each stored SDK value
 * gets a typed setter and a getter with a fixed default. Every setter calls commit, which writes
 * to storage on the calling thread before returning, and its boolean result is ignored.
 * SdkConfiguration keeps its JSON config here, along with the scheduling pair, the domain weights,
 * the chosen domain, and the second and day numbers that gate its config and domain checks.
 */
package com.leo.analytics.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.leo.analytics.LeoTracker;

public final class PreferenceHelper {
	private static PreferenceHelper instance = null;
	private LeoTracker sdk;
	private SharedPreferences preferences;
	
	/**
	 * Takes no lock. The first caller's sdk supplies the context, and later calls ignore their
	 * argument.
	 */
	public static PreferenceHelper getInstance(LeoTracker sdk){
		if(instance == null){
			instance = new PreferenceHelper(sdk);
		}
		return instance;
	}

	private PreferenceHelper(LeoTracker sdk){
		this.sdk = sdk;
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this.sdk.getAppContext());
	}
	public void setConfiguration(String json){
		preferences.edit()
		.putString("_leo_analytics_sdk_configuration", json)
		.commit();
	}
	/**
	 * "" means no config has been saved, and SdkConfiguration then falls back to its built-in
	 * values.
	 */
	public String getConfiguration(){
		return preferences
				.getString("_leo_analytics_sdk_configuration",
						"");
	}
    public void setPingThresholds(String thresholds){
    	preferences.edit()
		.putString("_leo_analytics_sdk_diaodu", thresholds)
		.commit();
    }
	/**
	 * The default has the same dash-joined form that SdkConfiguration.saveConfig writes, so
	 * readers get one format whether or not a config was saved.
	 */
	public String getPingThresholds(){
		return preferences.getString(
				"_leo_analytics_sdk_diaodu", "190-140");
	}
	
	public void setOverAlertCount(int count){
		preferences.edit()
		.putInt("_leo_analytics_sdk_diaodu_overfitms_twoday", count)
		.commit();
	}
	public int getOverAlertCount(){
		return preferences
				.getInt("_leo_analytics_sdk_diaodu_overfitms_twoday",
						0);
	}
	
	public void setLocation(String location){
		preferences.edit()
		.putString("_leo_analytics_sdk_location", location)
		.commit();
	}
	
	public String getLocation(){
		return preferences
				.getString("_leo_analytics_sdk_location",
						"");
	}
	
    /**
     * Holds epoch seconds from Utils.getCurrentSeconds, written by ConfigCheckCallback after a
     * successful reply; 0 means no reply has succeeded yet.
     */
    public void setLastCheckConfig(long time){
    	preferences.edit()
    	.putLong("_leo_analytics_sdk_last_check_config", time)
    	.commit();
    }
    public long getLastCheckConfig(){
		return preferences.getLong(
				"_leo_analytics_sdk_last_check_config", 0);
	}
    
    public void setLastCheckDeviceInfo(int  day){
    	preferences.edit()
    	.putInt("_leo_analytics_sdk_last_check_deviceinfo", day)
    	.commit();
    }
    
    public int getLastCheckDeviceInfo(){
    	return preferences.getInt("_leo_analytics_sdk_last_check_deviceinfo", 0);
    }
    
    public void setLastUploadDay(int day){
    	preferences.edit()
    	.putInt("_leo_analytics_sdk_last_patch_upload", day)
    	.commit();
    }
    public int getLastUploadDay(){
    	return preferences.getInt(
				"_leo_analytics_sdk_last_patch_upload",0);
    }
    
	public void setLastHideTime(long time) {
		LeoTracker.printVerboseMessage("PreferenceHelper", "setLastHide = "+time);
		preferences.edit()
		.putLong("_leo_analytics_sdk_last_hide", time)
		.commit();
	}
	
	public long getLastHideTime() {
		return preferences.getLong("_leo_analytics_sdk_last_hide", 0);
	}
	
	public void setLastShowTime(long time) {
		preferences.edit()
		.putLong("_leo_analytics_sdk_last_show", time)
		.commit();
	}
	
	public long getLastShowTime() {
		return preferences.getLong("_leo_analytics_sdk_last_show", 0);
	}
	
	public void setDomainWeights(String weights){
		preferences.edit()
		.putString("_leo_analytics_sdk_diaodu_quanzhong", weights)
		.commit();
	}
	/**
	 * This default equals SdkConfiguration's fallback domainWeights, so the value is the same
	 * before any config is saved.
	 */
	public String getDomainWeights(){
		return preferences
				.getString("_leo_analytics_sdk_diaodu_quanzhong",
						"cn_6,us_6,gb_8");
	}
	
	/**
	 * Stores a Utils.getCurrentDay number. The default 0 differs from today, so a fresh install
	 * runs the domain pick on its first start.
	 */
	public void setLastCheckDomainTime(int day){
		preferences.edit()
		.putInt("_leo_analytics_last_check_domain_time", day)
		.commit();
	}
	
	public int getLastCheckDomainTime(){
		return preferences.getInt(
				"_leo_analytics_last_check_domain_time", 0);
	}
	
	public void setChosenDomain(String bestDomain){
		preferences.edit()
		.putString("_leo_analytics_choosen_domain", bestDomain)
		.commit();
	}
	
	/**
	 * This default host becomes bestDomain when no domain has been picked yet and no server
	 * property is set.
	 */
	public String getChosenDomain(){
		return preferences.getString(
				"_leo_analytics_choosen_domain",
				"api.service.example");
	}

	/**
	 * 设置执行后台更新检测任务的时间点
	 */
	public void setLastUpdateCheckTime(long time){
		preferences.edit()
		.putLong("_leo_analytics_bg_update_check_time", time)
		.commit();
	}
	
	public long getLastUpdateCheckTime(){
		return preferences.getLong(
				"_leo_analytics_bg_update_check_time", 0L);
	}
	
}
