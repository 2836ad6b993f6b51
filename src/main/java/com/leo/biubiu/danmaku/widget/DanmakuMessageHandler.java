/*
 * Drives the 30 ms danmaku tick. Message 2 either invalidates the top strip, whose onDraw moves
 * items, or moves them without drawing while hidden, then queues itself again, so the loop runs
 * until message 2 is removed.
 */
package com.leo.biubiu.danmaku.widget;

import android.os.Message;

import com.leo.biubiu.danmaku.handler.DanmakuHandler;

/**
 * 弹幕专用的消息处理
 */
final class DanmakuMessageHandler extends DanmakuHandler {
    final LeoDanmakuView view;

    DanmakuMessageHandler(LeoDanmakuView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                if (view.mIsDisplay) {
                    // 弹幕显示区域刷新
                    view.invalidate(
                        0,
                        0,
                        view.getWidth(),
                        view.mDanContentHeight);
                } else {
                    view.updateDanmakuPos();
                }
                // 延时30毫秒刷新
                sendEmptyMessageDelayed(2, 30L);
            }
            break;

            // Other message codes are ignored.
            default: {
                break;
            }
        }
    }
}
