/*
 * Plays list index 0 of the fragment's adapter. handleVideoData posts it 500 ms after a first
 * page.
 */
package com.leo.biubiu;

final class DelayedLoadRunnable implements Runnable {
    private final MainListFragment fragment;

    DelayedLoadRunnable(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listAdapter.playFirstVideo(0);
    }
}
