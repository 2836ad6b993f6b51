/*
 * Keeps one floating VideoListPlayer aligned with the list row it plays and picks a new row to
 * play when scrolling stops. onScroll records the first visible index and visible count on the
 * player, then either moves playerLayout's margins to follow the current row or, once that row
 * leaves the screen, pauses playback and parks the layout above the top. onScrollStateChanged uses
 * those values when the list comes to rest: it picks the row whose top is mostly on screen, keeps
 * a playing or paused player on the same row, and otherwise stops the old video and loads the new
 * one when AppConstants.isWifi is set.
 */
package com.leo.biubiu.player;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.ChannelHeader;
import com.leo.biubiu.widget.XListViewFooter;
import com.leo.biubiu.widget.XListViewHeader;

final class VideoListScrollListener implements android.widget.AbsListView.OnScrollListener {
    final VideoListPlayer player;

    VideoListScrollListener(VideoListPlayer player) {
        this.player = player;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll tracking pauses while mode is anything but 0.
        if (player.playbackController != null && player.playbackController.mode != 0)
            return;
        if (player.indexListener != null)
            player.indexListener.onIndexChanged(firstVisibleItem);
        // onScrollStateChanged has no visible range of its own and relies on these two fields.
        player.visibleCount = visibleItemCount;
        player.firstVisible = firstVisibleItem;
        if (player.playerLayout.getVisibility() == View.VISIBLE) {
            // Subtracting firstVisible turns an adapter position into a child index; e.g. row 7
            // with firstVisible 5 is child 2, and a row off screen gives null.
            View view = listView.getChildAt(player.currentPosition - player.firstVisible);
            if (view != null && player.playerLayout.getTop() <= listView.getHeight() && player.playerLayout.getBottom() >= 0) {
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) player.playerLayout.getLayoutParams();
                // Top margin is row top plus headHeight, bottom is the rest of the list height;
                // e.g. list 1000, headHeight 100, row top 200, layout height 300 gives top 300 and
                // bottom 400.
                int bottomMargin = listView.getHeight() - (player.headHeight + view.getTop() + layoutParams.height);
                layoutParams.setMargins(0, view.getTop() + player.headHeight, 0, bottomMargin);
                player.playerLayout.setLayoutParams(layoutParams);
            } else
            if (player.videoView != null) {
                player.videoView.pause();
                player.danmakuView.stop();
                player.cancelPlayCheck();
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) player.playerLayout.getLayoutParams();
                layoutParams.setMargins(0, -layoutParams.height, 0, 0);
                player.playerLayout.setLayoutParams(layoutParams);
                player.playerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        player.scrollState = scrollState;
        // an idle state while scrolled past the top items leaves the player as it is
        if (player.scrolling && player.firstVisible > 1 && scrollState == SCROLL_STATE_IDLE)
            return;
        // Near the top, or when the user touches to scroll again, the scrolling flag is cleared
        // and handling continues.
        if (player.scrolling && player.firstVisible <= 1 && scrollState == SCROLL_STATE_IDLE)
            VideoListPlayer.resetScrolling(player, false);
        else
        if (player.scrolling && scrollState == SCROLL_STATE_TOUCH_SCROLL)
            VideoListPlayer.resetScrolling(player, false);
        Logger.info("onScrollStateChanged", "mVideoListView.isRefreshing()=" + player.listView.isRefreshing());
        // A new row is chosen only when the list is idle, not refreshing, has a video view and has
        // items; every other case only animates the button.
        if (scrollState != SCROLL_STATE_IDLE || player.listView.isRefreshing() || player.videoView == null || player.videoItems.size() <= 0) {
            if (scrollState == SCROLL_STATE_IDLE)
                player.animateButtonOut();
            else
            if (!player.backAnimation.isRunning())
                VideoListPlayer.animateButtonBack(player);
        } else {
            player.animateButtonOut();
            // Re-evaluates unless the player row is strictly inside the visible range and playing,
            // and skips the case where it is the first row sitting flush with the top.
            if ((player.currentPosition <= player.firstVisible || player.currentPosition >= (player.firstVisible + player.visibleCount) - 1 || !player.videoView.isPlaying()) && (player.currentPosition != player.firstVisible || listView.getChildAt(0).getTop() != 0)) {
                int nextPosition = 0;
                View view = listView.getChildAt(player.currentPosition - player.firstVisible);
                if (view != null && !(view instanceof XListViewFooter) && !(view instanceof XListViewHeader) && !(view instanceof ChannelHeader))
                    view.findViewById(R.id.snapshot).setVisibility(View.VISIBLE);
                if (player.currentPosition <= 0)
                    nextPosition = player.firstVisible;
                // The first child is chosen if scrolled up by at most half the player height, else
                // the next row; e.g. playerHeight 400 with top -150 picks firstVisible, with top
                // -250 picks firstVisible + 1.
                if (listView.getChildAt(0).getTop() >= -player.playerHeight / 2) {
                    nextPosition = player.firstVisible;
                } else
                if (listView.getChildAt(0).getTop() < -player.playerHeight / 2) {
                    nextPosition = player.firstVisible + 1;
                }
                // Positions below headerCount belong to header rows, so the choice is clamped to
                // the first item row.
                if (nextPosition - player.headerCount < 0)
                    nextPosition = player.headerCount;
                // Same row as before: a stalled video whose state is still statePlaying resumes in
                // place and the layout is realigned; a playing or paused one is left alone.
                if (nextPosition == player.currentPosition) {
                    if (player.videoView != null && !player.videoView.isPlaying() && player.state == player.statePlaying) {
                        player.playerLayout.setVisibility(View.VISIBLE);
                        player.danmakuView.start(!player.danmakuHidden);
                        player.videoView.resume();
                        player.schedulePlayCheck();
                        View playerRow = listView.getChildAt(player.currentPosition - player.firstVisible);
                        if (playerRow != null) {
                            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) player.playerLayout.getLayoutParams();
                            int bottomMargin = listView.getHeight() - (player.headHeight + playerRow.getTop() + layoutParams.height);
                            layoutParams.setMargins(0, playerRow.getTop() + player.headHeight, 0, bottomMargin);
                            player.playerLayout.setLayoutParams(layoutParams);
                        }
                        Logger.info("onScrollStateChanged", "mark 0");
                        return;
                    }
                    if (player.videoView.isPlaying() || player.state == player.statePaused) {
                        Logger.info("onScrollStateChanged", "mark 1");
                        return;
                    }
                }
                // Any active player is torn down before the switch: layout hidden, video and
                // danmaku stopped, flags reset and state set to idle.
                if (player.videoView != null && player.state != player.stateIdle) {
                    player.playerLayout.setVisibility(View.GONE);
                    player.videoView.stopPlayback();
                    player.danmakuView.stop();
                    player.cancelPlayCheck();
                    player.resetFlags();
                    player.state = player.stateIdle;
                    // The old row's danmaku switch goes back to the dan_on selector and the
                    // video_item_mute_open label.
                    if (view != null && !(view instanceof XListViewFooter) && !(view instanceof XListViewHeader) && !(view instanceof ChannelHeader)) {
                        ((ImageView) view.findViewById(R.id.dan_switch)).setImageResource(R.drawable.home_video_dan_on_selector);
                        ((TextView) view.findViewById(R.id.dan_action_text)).setText(R.string.video_item_mute_open);
                    }
                }
                player.currentPosition = nextPosition;
                View itemView = listView.getChildAt(player.currentPosition - player.firstVisible);
                // A footer shifts the choice one row back and a header one row forward; only one
                // shift is tried.
                if (itemView instanceof XListViewFooter) {
                    player.currentPosition = player.currentPosition - 1;
                    itemView = listView.getChildAt(player.currentPosition - player.firstVisible);
                } else
                if ((itemView instanceof XListViewHeader) || (itemView instanceof ChannelHeader)) {
                    player.currentPosition = player.currentPosition + 1;
                    itemView = listView.getChildAt(player.currentPosition - player.firstVisible);
                }
                if (itemView != null && !(itemView instanceof XListViewFooter) && !(itemView instanceof XListViewHeader) && !(itemView instanceof ChannelHeader)) {
                    ImageView snapshot = (ImageView) itemView.findViewById(R.id.snapshot);
                    Logger.info("onScrollStateChanged", "mark3 Constants.isAutoPlay=" + AppConstants.isWifi);
                    player.playbackController.cancelAnimations();
                    if (AppConstants.isWifi) {
                        player.resetFlags();
                        VideoListPlayer.markPlayPending(player, true);
                        // videoItems has no header rows, so headerCount is subtracted; e.g.
                        // position 3 with one header reads item 2.
                        VideoInfo videoinfo = (VideoInfo) player.videoItems.get(player.currentPosition - player.headerCount);
                        // Second argument is the id plus ".mp4", e.g. "42.mp4".
                        boolean cached = player.setVideoSource(videoinfo.getVideoUrl(), videoinfo.id + ".mp4");
                        player.playerLayout.setVisibility(View.VISIBLE);
                        if (!cached)
                            VideoListPlayer.updateLoading(player, true);
                        player.danmakuView.clearDanmaku();
                        player.fullScreenButton.setEnabled(false);
                        player.playButton.setVisibility(View.GONE);
                        // snapshotView takes the row thumbnail's drawable and keeps the row
                        // ImageView as its tag, so the player area shows the row's thumbnail.
                        player.snapshotView.setImageDrawable(snapshot.getDrawable());
                        player.snapshotView.setTag(snapshot);
                        player.snapshotView.setVisibility(View.VISIBLE);
                        player.videoView.requestFocus();
                    } else
                    {
                        // When AppConstants.isWifi is false no video is loaded and the layout
                        // stays hidden.
                        player.playerLayout.setVisibility(View.GONE);
                    }
                    if (player.playerLayout.getVisibility() == View.VISIBLE) {
                        View playerRow = listView.getChildAt(player.currentPosition - player.firstVisible);
                        if (playerRow != null) {
                            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) player.playerLayout.getLayoutParams();
                            int bottomMargin = listView.getHeight() - (player.headHeight + playerRow.getTop() + layoutParams.height);
                            layoutParams.setMargins(0, playerRow.getTop() + player.headHeight, 0, bottomMargin);
                            player.playerLayout.setLayoutParams(layoutParams);
                        }
                    }
                    // Listeners are attached to the chosen row even when the player stayed hidden
                    // for lack of Wi-Fi.
                    VideoListPlayer.attachVideoListeners(player, listView, itemView);
                } else
                {
                    // Reached when the chosen child is null or still a header or footer after the
                    // one-step shift; nothing is loaded.
                    Logger.info("onScrollStateChanged", "mark 2");
                }
            }
        }
    }
}
