/*
 * Empty marker interface that VideoPlayerView implements; hosts keep one as sharedBridge.
 */
package com.leo.biubiu.player;

public interface PlayerView {
}
