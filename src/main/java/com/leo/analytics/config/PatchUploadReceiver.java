/*
 * Receives both connectivity changes and the periodic upload broadcast for its PatchUploadTrigger
 * and turns them into listener calls. A connectivity change calls onWifiConnected only when the
 * active network is Wi-Fi, and the owner's action calls onUploadAction. The listener is read from
 * the owner on each broadcast and may be null.
 */
package com.leo.analytics.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.leo.analytics.LeoTracker;

final class PatchUploadReceiver extends BroadcastReceiver {

    private PatchUploadTrigger owner;
    private String action = "";

    protected PatchUploadReceiver(PatchUploadTrigger owner, String actionName) {
        this.owner = owner;
        this.action = actionName;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String receiverAction = intent.getAction();
        if (receiverAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 网络状态变化
            try {
                // Uses the tracker's app context, not the broadcast's context. Any exception here
                // is logged and swallowed.
                ConnectivityManager conn = (ConnectivityManager) owner.sdk.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE); // 获取连接管理对象
                NetworkInfo current = conn.getActiveNetworkInfo();   // 获取当前网络的信息
                if (current != null) {
                    // Other network types are ignored, and with no active network
                    // getActiveNetworkInfo gives null, so nothing is uploaded.
                    if (current.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (owner.listener != null) {
                            owner.listener.onWifiConnected(); // 将缓存的日志上传至服务器
                        }
                    }
                }
            } catch (Exception e) {
                LeoTracker.printErrorMessage("PatchUploadTrigger", "Exception in mNetworkReceiver");
            }
        } else if (receiverAction.equals(action)) { // 发送消息的 action
            LeoTracker.printDebugMessage("PatchUploadTrigger", "receive action = " + receiverAction);
            if (owner.listener != null) {
                owner.listener.onUploadAction();
            }
        }
    }

}
