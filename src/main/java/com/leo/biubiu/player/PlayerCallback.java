package com.leo.biubiu.player;

import com.leo.biubiu.data.VideoInfo;

/**
 * isMuted and isDanmakuHidden choose the button icons when full screen is entered.
 */
public interface PlayerCallback {
    VideoInfo getVideoInfo();

    void onClearModeEntered();
    void onClearModeExited();

    boolean isMuted();
    boolean isDanmakuHidden();
}
