/*
 * An upload event that carries an added count, which starts at zero.
 */
package com.leo.biubiu.video.recorder.other;

/**
 * 上传事件
 */
public class UploadEvent {
    public int addCount = 0;
}
