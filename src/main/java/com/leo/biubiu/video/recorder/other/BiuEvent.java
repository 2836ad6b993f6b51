/*
 * Plain event model carrying a single public integer count.
 */
package com.leo.biubiu.video.recorder.other;

/**
 * 自定义Eventbus model
 */
public class BiuEvent {
    public int count;
}
