/*
 * Notifies a listener after the view has rewound and measured prepared danmaku.
 */
package com.leo.biubiu.danmaku.handler;

public interface DanmakuCallback {
    void onFinish();
}
