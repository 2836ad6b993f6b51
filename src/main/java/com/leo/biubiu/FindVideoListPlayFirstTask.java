/*
 * Runnable that calls the find-list adapter's playFirstVideo with 1 when run; the adapter field is
 * read at run time.
 */
package com.leo.biubiu;

/**
 * Asks the find-list adapter to perform action 1 when run.
 */
final class FindVideoListPlayFirstTask implements Runnable {
    FindVideoListPlayFirstTask(FindVideoListActivity findVideoListActivity) {
        activity = findVideoListActivity;
    }

    final FindVideoListActivity activity;

    @Override
    public final void run() {
        activity.videoListAdapter.playFirstVideo(1);
    }
}
