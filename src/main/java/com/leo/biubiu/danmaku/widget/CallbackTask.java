/*
 * Resets every server item to the view's right edge and measures it with the view's paint, empties
 * both own-danmaku lists, then calls onFinish; with no callback set it does nothing at all.
 */
package com.leo.biubiu.danmaku.widget;

import com.leo.biubiu.danmaku.model.DanmakuItem;

import java.util.ArrayList;

/**
 * 回调任务
 */
final class CallbackTask implements Runnable {
    final LeoDanmakuView view;

    CallbackTask(LeoDanmakuView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.mCallback != null) {
            // 重置并测量所有弹幕
            for (DanmakuItem danmakuItem : (ArrayList<DanmakuItem>) view.mDanmakuList) {
                danmakuItem.xPos = view.getWidth();
                danmakuItem.measure(view.mPaint);
            }

            view.mRunningMyDanmakuList.clear();
            view.mMyDanmakuList.clear();
            view.mCallback.onFinish();
        }
    }
}
