package com.leo.biubiu.player;

import com.leo.biubiu.data.VideoInfo;

/**
 * isVoiceOn and isDanmakuOn choose the button icons when full screen is entered.
 */
public interface PlayerCallback {
    VideoInfo getVideoInfo();

    void onClearModeEntered();
    void onClearModeExited();

    boolean isVoiceOn();
    boolean isDanmakuOn();
}
