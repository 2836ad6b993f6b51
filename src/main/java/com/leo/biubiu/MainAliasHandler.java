/*
 * Handles main-screen messages: what 1001 registers msg.obj as the JPush alias with no tags, 1002
 * is ignored and others are logged.
 */
package com.leo.biubiu;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.leo.biubiu.util.Logger;

final class MainAliasHandler extends Handler {
    final MainActivity activity;

    MainAliasHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                Logger.info("mainactivity", "Set alias in handler.  account:" + msg.obj);
                try {
                    // A failure here, including a ClassCastException from a non-String msg.obj, is
                    // printed and swallowed, so no retry is queued from this path.
                    JPushInterface.setAliasAndTags(BuiBuiAplication.getInstance(), (String) msg.obj, null, this.activity.tagAliasCallback);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1002:
                return;
            default:
                Logger.info("mainactivity", "Unhandled msg - " + msg.what);
                return;
        }
    }
}
