/*
 * Event posted on the EventBus carrying a push type; comment pushes use 1.
 */
package com.leo.biubiu.jpush;

/**
 * 推送消息事件
 */
public final class PushEvent {
    public int type;
    public PushEvent(int type) {
        this.type = type;
    }
}
