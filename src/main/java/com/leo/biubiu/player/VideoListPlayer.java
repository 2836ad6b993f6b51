/*
 * Drives one shared video player that sits over the rows of a scrolling video list. It chooses
 * which row plays and loads that row's source from a complete cache file or through a caching
 * download. It also keeps the overlay, loading spinner, play button, danmaku layer and row icons
 * in step. currentPosition counts header rows, so subtracting headerCount gives the index into
 * videoItems and subtracting firstVisible gives the on-screen child. Starting a row runs
 * setVideoSource, shows playerLayout and the snapshot, binds listeners, and later reaches
 * startPlayback, which requests comments and pins the overlay. The state field, playPending,
 * dialogShowing and the attached controller's mode together decide whether a pause, resume or tap
 * stops, pauses or restarts playback.
 */
package com.leo.biubiu.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.share.ShareCallback;
import com.leo.biubiu.share.ShareDialogController;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.util.NetworkUtil;
import com.leo.biubiu.widget.ChannelHeader;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.ItemActionCallback;
import com.leo.biubiu.widget.LeoProgress;
import com.leo.biubiu.widget.LeoVideoView;
import com.leo.biubiu.widget.ListRefreshListener;
import com.leo.biubiu.widget.VideoListAdapter;
import com.leo.biubiu.widget.XListView;
import com.leo.biubiu.widget.XListViewFooter;
import com.leo.biubiu.widget.XListViewHeader;
import com.leo.cache.ContentListener;
import com.leo.cache.DownloadTask;
import com.leo.cache.FileSink;
import com.leo.cache.UrlSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VideoListPlayer implements PlayerCallback, ShareCallback, ItemActionCallback, ContentListener {
	IndexListener indexListener;
	/**
	 * Offset in pixels, read from the video_item_head_layout_height dimension, that is added to a
	 * row's top whenever playerLayout is placed over that row.
	 */
	int headHeight = 0;
	/**
	 * Player height in pixels. Half of it is the cut-off that decides whether the first visible
	 * child still holds the player or the next row takes over.
	 */
	int playerHeight = 0;
	/**
	 * Number of visible rows. updatePlayingItem keeps the current video only while its position
	 * lies strictly between firstVisible and firstVisible + visibleCount - 1 and it is playing.
	 */
	int visibleCount = 0;
	/**
	 * First visible list position. currentPosition - firstVisible turns a list position into a
	 * child index for listView.getChildAt; for example, position 7 with firstVisible 5 is child 2.
	 */
	int firstVisible = 0;
	/**
	 * Count of list rows before the first video. It starts at 1 and changes only through
	 * setHeaderView.
	 */
	int headerCount = 1;
	/**
	 * When false, resumePlayback neither resumes a visible overlay nor restarts a hidden one.
	 */
	boolean autoPlayEnabled = true;
	/**
	 * Per-video overlay flag, like muted below. resetFlags clears both whenever a different row
	 * starts.
	 */
	boolean danmakuHidden = false;
	Handler handler = new Handler();
	/**
	 * True when the current source is a complete cached file. False when streaming through
	 * cacheTask or the raw URL.
	 */
	boolean usingLocalFile = false;
	/**
	 * Set before each new source and after each resume. handlePause clears it, so the next
	 * resumePlayback on a prepared player goes through startPlayback instead of the view's resume.
	 */
	boolean playPending = true;
	/**
	 * Guard against overlapping smooth scrolls. smoothScrollTo sets it and resetScrolling clears
	 * it.
	 */
	boolean scrolling = false;
	/**
	 * The list's last scroll state, as VideoListScrollListener saw it.
	 */
	int scrollState = 0;
	int loadCount = 0;
	/**
	 * Playback states kept as plain ints; state starts at stateIdle and is assigned by the play,
	 * pause and dialog handlers.
	 */
	public int stateIdle = 0;
	public int statePaused = 1;
	public int statePlaying = 2;
	public int state = stateIdle;
	/**
	 * Posted by schedulePlayCheck and removed by cancelPlayCheck. Both use the one handler and
	 * this one instance, so removal finds what was posted.
	 */
	Runnable playRunnable = new ProgressUpdater(this);
	/**
	 * Holds the same object as playbackController once setController has run.
	 */
	PlayerView sharedBridge;
	private Activity activity;
	private View.OnClickListener clickListener;
	private GestureHelper touchHelper;
	private VideoErrorListener errorListener;
	/**
	 * Backing list shared with listAdapter. Every method that changes it here follows up with
	 * notifyDataSetChanged.
	 */
	List videoItems = new ArrayList();
	XListView listView;
	private View headerView = null;
	RelativeLayout playerLayout;
	LeoVideoView videoView;
	ImageView snapshotView;
	private ImageView shareButton;
	ImageView loadingView;
	LeoProgress progressBar;
	ImageView fullScreenButton;
	LeoDanmakuView danmakuView;
	ImageView playButton;
	private ImageView muteButton;
	private ImageView danmakuSwitch;
	ImageView addDanmaButton;
	private VideoListAdapter listAdapter;
	private DownloadTask cacheTask;
	/**
	 * List position of the playing row, header rows included. It is -1 until something plays.
	 */
	int currentPosition = -1;
	AnimationDrawable backAnimation;
	boolean muted = false;
	VideoPlayerView playbackController;
	/**
	 * Re-entry guard for showItemDialog.
	 */
	private boolean switching = false;
	/**
	 * True between onShown and onDismissed or onCancelled. While it is set, resumePlayback refuses
	 * to start.
	 */
	private boolean dialogShowing = false;
	@Override
	public final VideoInfo getVideoInfo(){
		// Same item as getCurrentItem. It throws while currentPosition is not a video row.
		return this.getCurrentItem();
	}
	public VideoListPlayer(Activity activity, View layout, View.OnClickListener listener,
			ListRefreshListener refreshListener, GestureHelper helper, VideoErrorListener errorListener) {
		// Every view is looked up once from layout, so layout must contain each id used below.
		// Fullscreen, add-danmaku, mute, danmaku-switch and share clicks go to the caller's
		// listener; the play button gets its own PlayPauseClickListener.
		this.activity = activity;
		playerHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.video_player_height);
		clickListener = listener;
		listView = (XListView) layout.findViewById(R.id.video_list);
		touchHelper = helper;
		this.errorListener = errorListener;
		headHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.video_item_head_layout_height);

		playerLayout = (RelativeLayout) layout.findViewById(R.id.video_layout);
		videoView = (LeoVideoView) layout.findViewById(R.id.video_player);
		snapshotView = (ImageView) layout.findViewById(R.id.player_snapshot);
		loadingView = (ImageView) layout.findViewById(R.id.loading_view);
		progressBar = (LeoProgress) layout.findViewById(R.id.play_progress);
		progressBar.setProgessColor(
				this.activity.getResources().getColor(R.color.main_green),
				this.activity.getResources().getColor(R.color.progress_seconde_color));
		fullScreenButton = (ImageView) layout.findViewById(R.id.full_screen_button);
		fullScreenButton.setOnClickListener(listener);
		danmakuView = (LeoDanmakuView) layout.findViewById(R.id.danmaku_player);
		danmakuView.setCallback(new VideoPlayerDanmakuListener(this));
		playButton = (ImageView) layout.findViewById(R.id.play_button_3g);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		addDanmaButton = (ImageView) layout.findViewById(R.id.add_danma_button);
		// Hidden until setAddButtonVisible(true) shows and animates it.
		addDanmaButton.setVisibility(View.GONE);
		addDanmaButton.setOnClickListener(listener);

		listAdapter = new VideoListAdapter(this.activity, R.layout.mainlist_item, videoItems);
		listAdapter.setCallback(this);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(refreshListener);

		// Loaded once and reused by animateButtonBack. animateButtonOut stops it before it swaps
		// in its own frames.
		backAnimation = (AnimationDrawable) this.activity.getResources().getDrawable(R.anim.biu_button_anim_back);

		muteButton = (ImageView) layout.findViewById(R.id.mute_button);
		muteButton.setOnClickListener(clickListener);
		danmakuSwitch = (ImageView) layout.findViewById(R.id.close_danma_button);
		danmakuSwitch.setOnClickListener(clickListener);
		shareButton = (ImageView) layout.findViewById(R.id.share_button);
		shareButton.setOnClickListener(clickListener);

		listView.setOnScrollListener(new VideoListScrollListener(this));

		playerLayout.setOnTouchListener(new GestureListener(touchHelper));
	}

	/**
	 * True when isPaused reports false, or when the loading spinner is showing even though
	 * isPaused reports paused.
	 */
	static boolean isLastStateNotPaused(VideoListPlayer player) {
		Logger.log("isLastStateIsNotPause", "mPlayButton.getVisibility()=" + player.playButton.getVisibility());
		return !player.isPaused() || player.loadingView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Resets both bars of the progress view to 0.
	 */
	static void clearProgress(VideoListPlayer player) {
		player.progressBar.setTowPercent(0.0F, 0.0F);
	}

	/**
	 * Swaps in the out frames on addDanmaButton and slides it back to zero offset over 300 ms,
	 * undoing the shift made by animateButtonBack.
	 */
	final void animateButtonOut() {
		backAnimation.stop();
		AnimationDrawable backOutAnimation = (AnimationDrawable) activity.getResources().getDrawable(R.anim.biu_button_anim_out);
		addDanmaButton.setImageDrawable(backOutAnimation);
		backOutAnimation.start();
		ObjectAnimator translateVerticalAnimator = ObjectAnimator.ofFloat(addDanmaButton, View.TRANSLATION_Y, new float[]{0f});
		ObjectAnimator translateHorizontalAnimator = ObjectAnimator.ofFloat(addDanmaButton, View.TRANSLATION_X, new float[]{0F});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translateVerticalAnimator, translateHorizontalAnimator);
		animatorSet.setDuration(300L);
		animatorSet.start();
	}

	/**
	 * Judges pause from the UI rather than from state. It is true when the play button is VISIBLE
	 * outside full screen, when the button is INVISIBLE, or when the controller is in mode 3.
	 */
	final boolean isPaused() {
		Logger.log("isLastStateIsPause", "mPlayButton.getVisibility()=" + playButton.getVisibility());
		return (!playbackController.isFullScreen() && playButton.getVisibility() == View.VISIBLE)
				|| (
						playButton.getVisibility() == View.INVISIBLE || playbackController.mode == 3);
	}

	/**
	 * Called whenever a different row starts, so mute and hidden danmaku do not carry over from
	 * the previous video.
	 */
	final void resetFlags() {
		muted = false;
		danmakuHidden = false;
	}

	/**
	 * Starts the prepared MediaPlayer and asks ApiClient for the video's danmaku. In the list screen
	 * mode it also re-pins the player layout over the current row. Each call issues a new
	 * request.
	 */
	private void startPlayback(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
		videoView.postDelayed(new HidePlayerRunnable(this), 300L);
		// When currentPosition is not yet a video row, it is picked from the scroll offset. With
		// playerHeight 400, a first child at top -150 keeps firstVisible, and one at -250 moves to
		// firstVisible + 1. The result is then raised to headerCount if still below it.
		if (currentPosition - headerCount < 0) {
			if (listView.getChildAt(0).getTop() >= -playerHeight / 2) {
				currentPosition = firstVisible;
			} else if (listView.getChildAt(0).getTop() < -playerHeight / 2) {
				currentPosition = firstVisible + 1;
			}

			if (currentPosition - headerCount < 0) {
				currentPosition = headerCount;
			}
		}

		// The full-screen button stays disabled from source setup until playback actually starts
		// here.
		fullScreenButton.setEnabled(true);
		state = statePlaying;
		// Uses the index after the correction above, so the comment request matches the row the
		// overlay is pinned to.
		ApiClient.getInstance().requestCommentsForVideo(((VideoInfo)videoItems.get(currentPosition - headerCount)).id, errorListener);
		schedulePlayCheck();
		if (playbackController.mode == 0) {
			View childView = listView.getChildAt(currentPosition - firstVisible);
			playerLayout.setVisibility(View.VISIBLE);
			if (childView != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
				// The top margin is row top plus headHeight, and the bottom margin fills the rest
				// so the layout keeps its height. Example: list 1000, headHeight 40, row top 200
				// and layout 300 give margins 240 and 460.
				int bottomMargin = listView.getHeight() - (headHeight + childView.getTop() + layoutParams.height);
				layoutParams.setMargins(0, childView.getTop() + headHeight, 0, bottomMargin);
				playerLayout.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Static entry points that forward to private members of the given player.
	 */
	static void beginPlayback(VideoListPlayer player, MediaPlayer mediaPlayer) {
		player.startPlayback(mediaPlayer);
	}

	static void attachVideoListeners(VideoListPlayer player, AbsListView listView, View childView) {
		player.bindVideoListeners(childView);
	}

	static void updateLoading(VideoListPlayer player, boolean visible) {
		player.setLoading(visible);
	}

	/**
	 * Returns true only when a complete cached file named fileName exists and is set as the path.
	 * Every caller shows the loading spinner on false, which also covers a null videoView.
	 */
	final boolean setVideoSource(String videoUrl, String fileName) {
		if (videoView != null) {
			try {
				// Play the cached file if it is complete, otherwise stream through the caching task
				if (AppUtils.fileExists(AppConstants.videoCacheDir + "/" + fileName)) {
					videoView.setVideoPath(AppConstants.videoCacheDir + "/" + fileName);
					usingLocalFile = true;
				} else {
					// Removes a leftover partial file before a new DownloadTask writes the cache.
					AppUtils.deleteFileIfExists(AppConstants.videoCacheDir + "/" + fileName + ".download");

					FileSink fileSink = new FileSink(new File(AppConstants.videoCacheDir, fileName));
					UrlSource urlSource = new UrlSource(videoUrl);
					cacheTask = new DownloadTask(urlSource, fileSink);
					cacheTask.setCacheListener(this);
					// The view is given the task's play URL instead of videoUrl. cacheTask is
					// overwritten on each call, so only the newest task is held here.
					videoView.setVideoPath(cacheTask.getPlayUrl());
					usingLocalFile = false;
					return false;
				}
			} catch (Exception e) {
				// Any failure while checking the cache or building the task falls back to playing
				// the remote URL directly.
				videoView.setVideoPath(videoUrl);
				usingLocalFile = false;
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Re-registers every player listener for each new row. Only PrepareListener is tied to the
	 * row, through that row's snapshot image.
	 */
	private void bindVideoListeners(View childView) {
		ImageView snapshot = (ImageView) childView.findViewById(R.id.snapshot);
		videoView.setOnPreparedListener(new PlayerPreparedListener(this));
		videoView.setOnCompletionListener(new PlayerCompletionListener(this));
		videoView.setOnInfoListener(new PlayerInfoListener(this));
		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnStartPrepareListener(new PrepareListener(this, snapshot));
	}

	/**
	 * Clears the scrolling guard so smoothScrollTo accepts the next request, and returns false.
	 */
	static boolean resetScrolling(VideoListPlayer player, boolean value) {
		player.scrolling = false;
		return false;
	}

	/**
	 * Marks a play as pending and returns true.
	 */
	static boolean markPlayPending(VideoListPlayer player, boolean value) {
		player.playPending = true;
		return true;
	}

	/**
	 * Changes visibility and the frame animation only on a real transition. Show acts when the
	 * spinner is GONE and hide acts when it is VISIBLE, so repeated calls do not restart the
	 * animation.
	 */
	private void setLoading(boolean visible) {
		if (visible) {
			if (loadingView.getVisibility() == View.GONE) {
				loadingView.setVisibility(View.VISIBLE);
				((AnimationDrawable) loadingView.getDrawable()).start();
			}
		} else if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			((AnimationDrawable) loadingView.getDrawable()).stop();
		}
	}

	/**
	 * Plays the back frames and shifts addDanmaButton by a quarter of its size over 300 ms.
	 * Integer division applies, so a 120 by 90 button moves 30 right and 22 down.
	 */
	static void animateButtonBack(VideoListPlayer player) {
		player.addDanmaButton.setImageDrawable(player.backAnimation);
		player.backAnimation.start();
		ObjectAnimator translateVerticalAnimator = ObjectAnimator.ofFloat(player.addDanmaButton, View.TRANSLATION_Y, new float[]{player.addDanmaButton.getHeight() / 4});
		ObjectAnimator translateHorizontalAnimator = ObjectAnimator.ofFloat(player.addDanmaButton, View.TRANSLATION_X, new float[]{player.addDanmaButton.getWidth() / 4});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translateVerticalAnimator, translateHorizontalAnimator);
		animatorSet.setDuration(300L);
		animatorSet.start();
	}

	public final void showFooter() {
	    listView.showFooterView();
	}

	public final void refresh() {
	    listView.toRefresh();
	}

	/**
	 * Saves the current media stream volume as a 0..1 ratio before muting, for restoreVolume.
	 * Example: volume 6 of max 15 saves 0.4. The float cast keeps 6/15 from truncating to 0.
	 */
	public final boolean toggleMute() {
		muted = !muted;
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (muted) {
			if (videoView != null && videoView.getMediaplayer() != null) {
				AppConstants.savedVolume = (float) streamVolume / streamMaxVolume;
				videoView.getMediaplayer().setVolume(0.0F, 0.0F);
			}
		} else if (videoView != null && videoView.getMediaplayer() != null) {
			// The player's own level was full before muting; the stream keeps the user's volume.
			videoView.getMediaplayer().setVolume(1.0F, 1.0F);
		}

		// The icon always follows the new muted value, even when no MediaPlayer exists whose
		// volume could change.
		if (muted) {
			muteButton.setImageResource(R.drawable.video_voice_off_selector);
		} else {
			muteButton.setImageResource(R.drawable.video_voice_on_selector);
		}

		listView.getChildAt(currentPosition - firstVisible);
		return muted;
	}

	/**
	 * Reapplies the ratio saved by toggleMute as the player's own volume. Nothing happens while
	 * muted or without a player.
	 */
	public final void restoreVolume() {
		if (!muted && videoView != null && videoView.getMediaplayer() != null) {
			videoView.getMediaplayer().setVolume(AppConstants.savedVolume, AppConstants.savedVolume);
		}
	}

	/**
	 * Flips danmakuHidden and mirrors it on the overlay, the overlay switch icon and the playing
	 * row's dan_switch icon. It returns the new hidden value.
	 */
	public final boolean toggleDanmaku() {
		danmakuHidden = !danmakuHidden;
		if (danmakuHidden) {
			danmakuView.setDisplayDan(false);
		} else {
			danmakuView.setDisplayDan(true);
		}

		if (danmakuHidden) {
			danmakuSwitch.setImageResource(R.drawable.video_dan_off_selector);
		} else {
			danmakuSwitch.setImageResource(R.drawable.video_dan_on_selector);
		}

		View childView = listView.getChildAt(currentPosition - firstVisible);
		// Only a video row that is on screen has a dan_switch to update. Header, footer and
		// channel rows are skipped.
		if (childView != null && !(childView instanceof XListViewFooter) && !(childView instanceof XListViewHeader) && !(childView instanceof ChannelHeader)) {
			if (danmakuHidden) {
				((ImageView) childView.findViewById(R.id.dan_switch)).setImageResource(R.drawable.home_video_dan_off_selector);
			} else {
				((ImageView) childView.findViewById(R.id.dan_switch)).setImageResource(R.drawable.home_video_dan_on_selector);
			}
		}

		return danmakuHidden;
	}

	public final RelativeLayout getPlayerLayout() {
		return playerLayout;
	}

	public final int getLoadCount() {
		return loadCount;
	}

	public final int getCurrentPosition() {
		return currentPosition;
	}

	public final int getCurrentIndex() {
		// Index into videoItems. With headerCount 2 and currentPosition 3 it is 1.
		return currentPosition - headerCount;
	}

	public final void updatePlayingItem() {
		// Re-picks which row holds the player after the list moves. Nothing happens while the
		// current row sits strictly inside the visible window and plays, or while it is the first
		// visible row aligned exactly at the top. A same-row choice resumes a stalled play; a new
		// row stops the old video and sets up the new one.
		if (currentPosition <= firstVisible || currentPosition >= firstVisible + visibleCount - 1 || !videoView.isPlaying()) {
			
			if (currentPosition != firstVisible || listView.getChildAt(0).getTop() != 0) {
				View listItem = listView.getChildAt(currentPosition - firstVisible);
				RelativeLayout.LayoutParams layoutParams;
				int bottomMargin;
				if (listItem != null && !(listItem instanceof XListViewFooter) && !(listItem instanceof XListViewHeader) && !(listItem instanceof ChannelHeader)) {
					// Restores the old row's own snapshot before the overlay leaves it or is
					// re-pinned.
					listItem.findViewById(R.id.snapshot).setVisibility(View.VISIBLE);
				}

				int nextPosition;
				if (currentPosition <= 0) {
					nextPosition = firstVisible;
				} else {
					nextPosition = 0;
				}

				// The item whose top half is still on screen gets the player
				if (listView.getChildAt(0).getTop() >= -playerHeight / 2) {
					nextPosition = firstVisible;
				} else if (listView.getChildAt(0).getTop() < -playerHeight / 2) {
					nextPosition = firstVisible + 1;
				}

				// Positions below headerCount are header rows, never a video.
				if (nextPosition < headerCount) {
					nextPosition = headerCount;
				}

				// Same row: it resumes only when state says it should be playing but the view is
				// not.
				if (nextPosition == currentPosition) {
					if (videoView != null && !videoView.isPlaying() && state == statePlaying) {
						playerLayout.setVisibility(View.VISIBLE);
						danmakuView.start(!danmakuHidden);
						videoView.resume();
						schedulePlayCheck();

						View playerView = listView.getChildAt(currentPosition - firstVisible);
						if (playerView != null) {
							layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
							bottomMargin = listView.getHeight() - (headHeight + playerView.getTop() + layoutParams.height);
							layoutParams.setMargins(0, playerView.getTop() + headHeight, 0, bottomMargin);
							playerLayout.setLayoutParams(layoutParams);
						}
					}
				} else {
					// Different row: the old video, its danmaku, animations and progress checks
					// are fully stopped, and state returns to idle before switching.
					if (videoView != null && state != stateIdle) {
						playerLayout.setVisibility(View.GONE);
						videoView.stopPlayback();
						videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
						videoView.getHolder().setFormat(PixelFormat.OPAQUE);
						danmakuView.stop();
						playbackController.cancelAnimations();
						cancelPlayCheck();
						resetFlags();
						state = stateIdle;
					}

					currentPosition = nextPosition;
					View itemView = listView.getChildAt(currentPosition - firstVisible);
					// If the chosen position lands on the footer it steps back one row, and on a
					// header or channel header it steps forward one, so the player attaches to a
					// video row.
					if (itemView instanceof XListViewFooter) {
						--currentPosition;
						itemView = listView.getChildAt(currentPosition - firstVisible);
					} else if (itemView instanceof XListViewHeader || itemView instanceof ChannelHeader) {
						++currentPosition;
						itemView = listView.getChildAt(currentPosition - firstVisible);
					}

					if (itemView != null && !(itemView instanceof XListViewFooter) && !(itemView instanceof XListViewHeader) && !(itemView instanceof ChannelHeader)) {
						ImageView snapshot = (ImageView) itemView.findViewById(R.id.snapshot);

						// New row: mute and danmaku flags start fresh and the play is marked
						// pending.
						resetFlags();
						playPending = true;
						boolean playStarted = setVideoSource(((VideoInfo)videoItems.get(currentPosition - headerCount)).getVideoUrl(),
								((VideoInfo)videoItems.get(currentPosition - headerCount)).id + ".mp4");
						playerLayout.setVisibility(View.VISIBLE);
						snapshotView.setImageDrawable(snapshot.getDrawable());
						snapshotView.setTag(snapshot);
						snapshotView.setVisibility(View.VISIBLE);
						// The spinner shows only when streaming; a complete cached file skips it.
						if (!playStarted) {
							setLoading(true);
						}

						danmakuView.clearDanmaku();
						// Disabled until startPlayback re-enables it, so full screen cannot open
						// before playback begins.
						fullScreenButton.setEnabled(false);
						playButton.setVisibility(View.GONE);
						videoView.requestFocus();
						if (playerLayout.getVisibility() == View.VISIBLE) {
							View listItemView = listView.getChildAt(currentPosition - firstVisible);
							if (listItemView != null) {
								layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
								bottomMargin = listView.getHeight() - (headHeight + listItemView.getTop() + layoutParams.height);
								layoutParams.setMargins(0, listItemView.getTop() + headHeight, 0, bottomMargin);
								playerLayout.setLayoutParams(layoutParams);
							}
						}

						bindVideoListeners(itemView);
					}
				}
			}
		}
	}

	public final boolean isLoading() {
		return loadingView.getVisibility() == View.VISIBLE;
	}

	public final boolean isPlaying() {
		return videoView != null && videoView.isPlaying();
	}

	public final void incrementDanmakuCount() {
		// danmakuCount is kept as a decimal string, so "41" becomes "42". A non-numeric count, a
		// bad index or an off-screen row throws and is printed; an off-screen row fails after the
		// stored count was already raised.
		try {
			VideoInfo videoInfo = (VideoInfo)videoItems.get(currentPosition - headerCount);
			videoInfo.danmakuCount = "" + (Integer.parseInt(videoInfo.danmakuCount) + 1);
			
			TextView danmakuCountView = (TextView) listView.getChildAt(currentPosition - firstVisible).findViewById(R.id.dan_count);
			if (danmakuCountView != null) {
				danmakuCountView.setText(videoInfo.danmakuCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void reset() {
		// Marks idle and hides the overlay without stopping the video view.
		state = stateIdle;
		playerLayout.setVisibility(View.GONE);
	}

	/**
	 * Assumes a single header row (index + 1). getChildAt takes the position unadjusted, which
	 * matches the row only while the list sits at its top. Without AppConstants.networkAvailable
	 * the player is laid out and bound, but not shown or loaded.
	 */
	public final synchronized void playFirstVideo(int index) {
		if (videoView != null) {
			// Stops whatever played before, whether or not the new row can be found.
			videoView.stopPlayback();
			playerLayout.setVisibility(View.GONE);
		}

		currentPosition = index + 1;
		View listItem = listView.getChildAt(currentPosition);
		if (listItem == null) {
			Logger.log("playFistVideo", "fail: view1 == null");
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
			// The bottom margin is 0 here, unlike the other placements that derive it from the
			// list height.
			layoutParams.setMargins(0, listItem.getTop() + headHeight, 0, 0);
			playerLayout.setLayoutParams(layoutParams);

			View currentListItem = listView.getChildAt(currentPosition);

			if (currentListItem != null && !(currentListItem instanceof XListViewFooter) && !(currentListItem instanceof XListViewHeader) && !(currentListItem instanceof ChannelHeader)) {
				ImageView snapshot = (ImageView) currentListItem.findViewById(R.id.snapshot);
				bindVideoListeners(currentListItem);
				if (AppConstants.networkAvailable) {
					resetFlags();
					playPending = true;
					boolean playStarted = setVideoSource(((VideoInfo)videoItems.get(currentPosition - headerCount)).getVideoUrl(), 
							((VideoInfo)videoItems.get(currentPosition - headerCount)).id + ".mp4");
					playerLayout.setVisibility(View.VISIBLE);
					if (!playStarted) {
						setLoading(true);
					}

					danmakuView.clearDanmaku();
					fullScreenButton.setEnabled(false);
					playButton.setVisibility(View.GONE);
					((AnimationDrawable) loadingView.getDrawable()).start();
					snapshotView.setImageDrawable(snapshot.getDrawable());
					snapshotView.setTag(snapshot);
					snapshotView.setVisibility(View.VISIBLE);
					videoView.requestFocus();
				}
			}
		}
	}

	public final void setHeaderView(View headerView) {
		// Each non-null header adds one to headerCount and null resets it to 1. Starting at 1, two
		// headers give 3, and then null gives 1.
		this.headerView = headerView;
		listAdapter.setHeaderView(headerView);
		if (headerView == null) {
			headerCount = 1;
		} else {
			++headerCount;
		}
	}

	public final void setListener(IndexListener indexListener) {
		this.indexListener = indexListener;
	}

	public final void setController(VideoPlayerView controller) {
		// Registers this player as the controller's callback. It must run before any play, pause
		// or tap method, because those read playbackController.mode.
		playbackController = controller;
		playbackController.setCallback(this);
		sharedBridge = playbackController;
	}

	public final void prepareDanmaku(ArrayList danmakuList) {
		// The danmaku are shown only when danmakuHidden is false.
		danmakuView.prepare(danmakuList, !danmakuHidden);
	}

	public final void refreshAdapter(boolean isExpand) {
		listAdapter.setRankingEnabled(true);
	}

	public final void schedulePlayCheck() {
		// Posts playRunnable with no delay; cancelPlayCheck removes it again.
		handler.postDelayed(playRunnable, 0L);
	}

	public final void setVideos(ArrayList videoList) {
		// Replaces the whole list without the id de-duplication that replaceVideos and
		// addNewVideos apply.
		videoItems.clear();
		videoItems.addAll(videoList);
		listAdapter.notifyDataSetChanged();
	}

	public final void setAutoPlay(boolean autoplay) {
		autoPlayEnabled = autoplay;
	}

	public final void setListVisibility(int visibility) {
		// The add-danmaku button follows the list's visibility.
		listView.setVisibility(visibility);
		addDanmaButton.setVisibility(visibility);
	}

	@Override
	public final void onCancelled() {
		// Either dialog outcome clears dialogShowing, letting resumePlayback run again.
		dialogShowing = false;
	}

	public final void showItemDialog(int index) {
		// Opens the share dialog for the item at index. An index at or past the list size does
		// nothing, and switching blocks re-entry while the dialog is being opened.
		if (!switching) {
			switching = true;
			VideoInfo item = null;
			if (videoItems.size() > index) {
				item = (VideoInfo)videoItems.get(index);
			}

			if (item != null) {
			ShareDialogController shareDialogController = new ShareDialogController();
			shareDialogController.setListener(this);
				shareDialogController.showShareDialog(activity, item);
			}

			switching = false;
		}
	}

	public final void appendVideos(ArrayList videoList) {
		// Appends without checking ids.
		videoItems.addAll(videoList);
		listAdapter.notifyDataSetChanged();
	}

	public final void setAddButtonVisible(boolean visible) {
		// Shows and animates the button only when it was not already visible. Hiding is immediate
		// and unanimated.
		if (visible) {
			if (addDanmaButton.getVisibility() != View.VISIBLE) {
				addDanmaButton.setVisibility(View.VISIBLE);
				animateButtonOut();
			}
		} else if (addDanmaButton.getVisibility() == View.VISIBLE) {
			addDanmaButton.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onDismissed() {
		dialogShowing = false;
		Logger.log("onShowCallback", "mIsDialogShowing=" + dialogShowing);
	}

	@Override
	public final void onPlay(int index) {
		// Starts the row at list position index only when the network flag is off or the overlay
		// is hidden. With the flag on and the overlay showing, nothing happens. A position below
		// headerCount is raised to headerCount.
		if (!AppConstants.networkAvailable || playerLayout.getVisibility() != View.VISIBLE) {
			int previousPosition = currentPosition;
			boolean positionChanged = true;

			try {
				if (currentPosition == index) {
					positionChanged = false;
				}

				currentPosition = index;
				if (currentPosition - headerCount < 0) {
					currentPosition = headerCount;
				}

				// A complete cached file lets this row play even without a connection.
				boolean localFileExists = AppUtils.fileExists(AppConstants.videoCacheDir + "/" + ((VideoInfo)videoItems.get(currentPosition - headerCount)).id + ".mp4");
				// Refuses when offline without a cached copy (with a toast), when the overlay
				// already shows, or when there are no items. In each case currentPosition goes
				// back to its previous value.
				if (!NetworkUtil.isNetworkConnected(activity) && !localFileExists || playerLayout.getVisibility() == View.VISIBLE || videoItems.size() <= 0) {
					if (!NetworkUtil.isNetworkConnected(activity) && !localFileExists) {
						Toast.makeText(activity, activity.getResources().getString(R.string.network_fail_hint), Toast.LENGTH_SHORT).show();
						currentPosition = previousPosition;
					} else {
						currentPosition = previousPosition;
					}

					return;
				}

				View listItem = listView.getChildAt(currentPosition - firstVisible);
				playerLayout.setVisibility(View.VISIBLE);
				// Mute and danmaku flags carry over when the same row is played again.
				if (positionChanged) {
					resetFlags();
				}

				playbackController.cancelAnimations();
				playPending = true;
				boolean playStarted = setVideoSource(((VideoInfo)videoItems.get(currentPosition - headerCount)).getVideoUrl(),
						((VideoInfo)videoItems.get(currentPosition - headerCount)).id + ".mp4");
				playerLayout.setVisibility(View.VISIBLE);
				danmakuView.clearDanmaku();
				// Placement, spinner and snapshot are updated only when the row is on screen.
				if (listItem != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
					int bottomMargin = listView.getHeight() - (headHeight + listItem.getTop() + layoutParams.height);
					layoutParams.setMargins(0, headHeight + listItem.getTop(), 0, bottomMargin);
					playerLayout.setLayoutParams(layoutParams);
					ImageView snapshot = (ImageView) listItem.findViewById(R.id.snapshot);
					if (!playStarted) {
						setLoading(true);
					}

					fullScreenButton.setEnabled(false);
					playButton.setVisibility(View.GONE);
					((AnimationDrawable) loadingView.getDrawable()).start();
					snapshotView.setImageDrawable(snapshot.getDrawable());
					snapshotView.setTag(snapshot);
					snapshotView.setVisibility(View.VISIBLE);
				}

				videoView.requestFocus();
				bindVideoListeners(listItem);
			} catch (Exception ignored) {
				;
			}

		}
	}

	public final void replaceVideos(ArrayList videoList) {
		// The list is cleared first, so the id check only drops repeats within videoList itself;
		// ids a, b, a yield a, b.
		videoItems.clear();
		int count = videoList.size();

		for (int i = 0; i < count; ++i) {
			boolean found = false;
			Iterator iterator = videoItems.iterator();

			while (iterator.hasNext()) {
				VideoInfo existingItem = (VideoInfo) iterator.next();
				if (existingItem.id.equals(((VideoInfo)videoList.get(i)).id)) {
					found = true;
					break;
				}
			}

			if (!found) {
				videoItems.add(videoList.get(i));
			}
		}

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onShown() {
		// A dialog on top halts playback. While still loading with nothing playing, the load is
		// abandoned and state goes idle; otherwise the player pauses and state becomes
		// statePaused. The play button is INVISIBLE in full screen and VISIBLE otherwise.
		dialogShowing = true;
		if (videoView != null && loadingView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
			stopPlayer();
			state = stateIdle;
			setLoading(false);
			if (playbackController.isFullScreen()) {
				playButton.setVisibility(View.INVISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		} else {
			pausePlayer();
			state = statePaused;
			if (playbackController.isFullScreen()) {
				playButton.setVisibility(View.INVISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}

			if (loadingView.getVisibility() == View.VISIBLE) {
				setLoading(false);
			}
		}

		Logger.log("onShowCallback", "mIsDialogShowing=" + dialogShowing);
	}

	public final void addNewVideos(ArrayList videoList) {
		// Appends each incoming video whose id is not already present, including ids added earlier
		// in the same batch, and keeps the existing order. The cost grows with list size times
		// batch size.
		int count = videoList.size();

		for (int i = 0; i < count; ++i) {
			boolean found = false;
			Iterator iterator = videoItems.iterator();

			while (iterator.hasNext()) {
				VideoInfo existingItem = (VideoInfo) iterator.next();
				if (existingItem.id.equals(((VideoInfo)videoList.get(i)).id)) {
					found = true;
					break;
				}
			}

			if (!found) {
				videoItems.add(videoList.get(i));
			}
		}

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public final boolean toggleDanmaku(int position) {
		// Only the playing row's switch acts; any other position returns false and changes
		// nothing.
		return position == currentPosition ? toggleDanmaku() : false;
	}

	public final void cancelPlayCheck() {
		handler.removeCallbacks(playRunnable);
	}

	@Override
	public final void onShare(int position) {
		// Converts a list position to a videoItems index.
		showItemDialog(position - headerCount);
	}

	public final void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public final void smoothScrollTo(int position) {
		// Ignored while the list is hidden or while an earlier scroll has not yet been cleared
		// through resetScrolling.
		if (listView.getVisibility() == View.VISIBLE && !scrolling) {
			scrolling = true;
			listView.smoothScrollToPositionFromTop(position, 0);
		}
	}

	@Override
	public final boolean isDanmakuHidden() {
		return danmakuHidden;
	}

	@Override
	public final boolean isMuted() {
		return muted;
	}

	@Override
	public final void onClearModeExited() {
		// Resumes only if playback was intended before entering clear mode.
		if (state == statePlaying) {
			resumePlayback();
		}
	}

	@Override
	public final void onClearModeEntered() {
		pausePlayer();
	}

	public final boolean isPlayButtonVisible() {
		// Only GONE counts as hidden; INVISIBLE, which the full-screen handlers use, counts as
		// visible.
		return playButton.getVisibility() == View.VISIBLE || playButton.getVisibility() == View.INVISIBLE;
	}

	public final void pausePlayer() {
		if (videoView != null) {
			videoView.pause();
			danmakuView.pause();
			// The play button appears unless the spinner is up or the controller is in mode 2 or
			// 3.
			if (loadingView.getVisibility() != View.VISIBLE && playbackController.mode != 3 && playbackController.mode != 2) {
				playButton.setVisibility(View.VISIBLE);
			}
		}

	}

	public final boolean resumePlayback() {
		// Returns true only after resuming a visible overlay. It is blocked in mode 3 and while a
		// dialog shows. With the overlay hidden it restarts the current row through onPlay and
		// returns false.
		if (playbackController.mode == 3 || dialogShowing) {
			return false;
		} else if (videoView != null && !videoView.isPlaying() && playerLayout.getVisibility() == View.VISIBLE && autoPlayEnabled && videoItems.size() > 0) {
			if (videoView.isInPlaybackState()) {
				danmakuView.start(!danmakuHidden);
			}

			// After handlePause cleared playPending, a prepared player is started through
			// startPlayback, which also re-requests comments and re-pins the overlay; otherwise
			// the view's resume is used.
			if (videoView.isInPlaybackState() && !playPending) {
				startPlayback(videoView.getMediaplayer());
			} else {
				videoView.resume();
			}

			schedulePlayCheck();
			// In mode 2 the button's visibility is left to the full-screen handlers.
			if (playbackController.mode != 2) {
				playButton.setVisibility(View.GONE);
			}

			playPending = true;
			return true;
		} else if (videoView != null && !videoView.isPlaying() && playerLayout.getVisibility() != View.VISIBLE && autoPlayEnabled && videoItems.size() > 0) {
			state = stateIdle;
			onPlay(currentPosition);
			return false;
		} else {
			return false;
		}
	}

	public final void stopPlayer() {
		// Stops the video, danmaku and progress checks, but leaves the overlay, state and play
		// button as they are.
		if (videoView != null) {
			videoView.stopPlayback();
			danmakuView.stop();
			cancelPlayCheck();
		}

	}

	public final void handlePause() {
		// Cancels a pending load: it clears playPending, drops the spinner, and stops danmaku and
		// progress checks. state stays statePlaying, so a later onClearModeExited or same-row
		// updatePlayingItem still tries to resume.
		playPending = false;
		if (loadingView.getVisibility() == View.VISIBLE) {
			setLoading(false);
		}

		if (playbackController.mode != 3 && playbackController.mode != 2) {
			playButton.setVisibility(View.VISIBLE);
		}

		danmakuView.stop();
		cancelPlayCheck();
		state = statePlaying;
	}

	public final void releasePlayer() {
		// The row is looked up before stopping, so its own snapshot can be shown again once the
		// overlay is hidden.
		View listItemView = listView.getChildAt(currentPosition - firstVisible);
		if (videoView != null) {
			new Thread(new StopPlaybackRunnable(this)).run();
			playerLayout.setVisibility(View.GONE);
		}

		if (listItemView != null && !(listItemView instanceof XListViewFooter) && !(listItemView instanceof XListViewHeader)) {
			listItemView.findViewById(R.id.snapshot).setVisibility(View.VISIBLE);
		}

		cancelPlayCheck();
	}

	/**
	 * Screen modes 0 and 1 are handled here; mode 2 hands off to toggleControls and other
	 * modes do nothing. A tap while still loading in mode 0 cancels through handlePause.
	 */
	public final void togglePlayPause() {
		if (playbackController != null) {
			if (playbackController.mode != 0 && playbackController.mode != 1) {
				if (playbackController.mode == 2) {
					playbackController.toggleControls();
				}
			} else if (videoView != null && loadingView.getVisibility() == View.VISIBLE && !videoView.isPlaying() && playbackController.mode == 0) {
				handlePause();
			} else if (videoView != null && videoView.isPlaying()) {
				pausePlayer();
				// Paused while buffering: the spinner gives way to the play button.
				if (loadingView.getVisibility() == View.VISIBLE) {
					setLoading(false);
					playButton.setVisibility(View.VISIBLE);
				}

				state = statePaused;
			} else if (videoView != null && !videoView.isPlaying()) {
				playButton.setVisibility(View.GONE);
				resumePlayback();
				state = statePlaying;
			}
		}

	}

	public final void onFullScreenDoubleClick() {
		// Only mode 2 reacts, in three cases: loading with nothing playing, playing, and stopped.
		// A GONE play button becomes INVISIBLE and back, and a VISIBLE one swaps between the full
		// play and pause images.
		if (playbackController != null && playbackController.mode == 2) {
			Log.i("XXXX", "mVideoPlayer.isPlaying()=" + videoView.isPlaying());
			if (videoView != null && loadingView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
				Log.i("XXXX", "fullScreenDoubleClick 11111111");
				// With no known duration the load is cancelled through handlePause; otherwise the
				// player is paused like a playing one.
				if (videoView.getDuration() <= 0) {
					handlePause();
				} else {
					pausePlayer();
					if (loadingView.getVisibility() == View.VISIBLE) {
						setLoading(false);
					}

					state = statePaused;
				}

				if (playButton.getVisibility() == View.GONE) {
					playButton.setVisibility(View.INVISIBLE);
				} else if (playButton.getVisibility() == View.VISIBLE) {
					playButton.setImageResource(R.drawable.full_play_button_selector);
				}
			} else if (videoView != null && videoView.isPlaying()) {
				Log.i("XXXX", "fullScreenDoubleClick 2222222222");
				pausePlayer();
				if (loadingView.getVisibility() == View.VISIBLE) {
					setLoading(false);
				}

				if (playButton.getVisibility() == View.GONE) {
					playButton.setVisibility(View.INVISIBLE);
				} else if (playButton.getVisibility() == View.VISIBLE) {
					playButton.setImageResource(R.drawable.full_play_button_selector);
				}

				state = statePaused;
			} else if (videoView != null && !videoView.isPlaying()) {
				Log.i("XXXX", "fullScreenDoubleClick 333333333333");
				if (playButton.getVisibility() == View.INVISIBLE) {
					playButton.setVisibility(View.GONE);
				} else if (playButton.getVisibility() == View.VISIBLE) {
					playButton.setImageResource(R.drawable.full_pause_button_selector);
				}

				resumePlayback();
				state = statePlaying;
			}
		}

	}

	public final VideoInfo getCurrentItem() {
		// Throws while currentPosition is not a video row, for example -1 before anything has
		// played.
		return (VideoInfo)videoItems.get(currentPosition - headerCount);
	}

	public final XListView getListView() {
		return listView;
	}

	public final void clearVideos() {
		videoItems.clear();
		listAdapter.notifyDataSetChanged();
	}

	public final List getVideoList() {
		// Returns the live backing list. Changes made through it reach the adapter only after
		// notifyListChanged.
		return videoItems;
	}

	public final void notifyListChanged() {
		listAdapter.notifyDataSetChanged();
	}

	public final void disablePullLoad() {
		// Turns off the pull-to-load footer that the constructor enabled.
		listView.setPullLoadEnable(false);
	}
}
