package com.leo.biubiu.widget;

/**
 * Row actions from VideoListAdapter. The index is the list position plus one.
 */
public interface ItemActionCallback
{
    public void onPlay(int index);

    /**
     * Returns true when the row's danmaku is now hidden.
     */
    public boolean toggleDanmaku(int index);

    public void onShare(int index);
}
