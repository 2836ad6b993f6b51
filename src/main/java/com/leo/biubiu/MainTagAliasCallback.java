/*
 * Receives the JPush alias-and-tags result: code 0 records in settings that the alias is set, 6002
 * schedules a retry when the network is up, and any other code is only logged.
 */
package com.leo.biubiu;


import cn.jpush.android.api.TagAliasCallback;

import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

import java.util.Set;

final class MainTagAliasCallback implements TagAliasCallback {
    final MainActivity activity;

    MainTagAliasCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void gotResult(int code, String alias, Set<String> set) {
        switch (code) {
            case 0:
                Logger.info("mainactivity", "Set tag and alias success");
                SettingsPrefs.getInstance();
                SettingsPrefs.setJpushAliasInit(true);
                return;
            case 6002:
                Logger.info("mainactivity", "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (AppUtils.isNetworkAvailable(this.activity)) {
                    // The retry is a what-1001 message carrying the alias, the code
                    // MainAliasHandler answers by calling setAliasAndTags again, sent 60000 ms
                    // (one minute) later; with no network nothing is retried.
                    this.activity.uiHandler.sendMessageDelayed(this.activity.uiHandler.obtainMessage(1001, alias), 60000);
                    return;
                } else {
                    Logger.info("mainactivity", "No network");
                    return;
                }
            default:
                Logger.error("mainactivity", "Failed with errorCode = " + code);
                return;
        }
    }
}
