/*
 * Plays one URI on a surface through a MediaPlayer it owns, keeping two states: currentState, what
 * the player is doing, and targetState, what callers asked for. setVideoPath releases any old
 * player and starts an asynchronous prepare; onPrepared then applies a saved seek and starts
 * playback if start was called in the meantime. The surface callbacks attach and detach the
 * display on their own schedule, so a player may prepare before any surface exists. Only the
 * start-prepare listener must be set before the path; the other listeners are read when the player
 * calls back, and the info listener also reaches a live player.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A VideoView over one MediaPlayer that it hands out (getMediaplayer), so the players can start,
 * mute and restart it themselves. The MediaPlayer is made and prepared as soon as a path is set;
 * the surface is attached whenever it exists.
 */
public class LeoVideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Told with the new MediaPlayer just before it starts preparing.
	 */
	public interface OnStartPrepareListener {
		void onStartPrepare(MediaPlayer mediaPlayer);
	}

	/**
	 * These are currentState values; PREPARED, PLAYING, PAUSED and COMPLETED count as playback
	 * states.
	 */
	static final int STATE_ERROR = -1;
	static final int STATE_IDLE = 0;
	static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_PLAYING = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_COMPLETED = 5;

	private Uri uri;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	/**
	 * What the player is doing now; updated by the calls below and by the player's callbacks.
	 */
	int currentState = STATE_IDLE;
	/**
	 * Only start() sets it to playing, so a start before prepare plays once prepared.
	 */
	int targetState = STATE_IDLE;
	/**
	 * A seek requested before prepare, in ms. 0 means none, so a pending seek to 0 is dropped.
	 */
	private int seekWhenPrepared = 0;
	/**
	 * The last percent from onBufferingUpdate; reset for each new player.
	 */
	private int bufferPercent = 0;
	private int contentDuration = 0;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private OnStartPrepareListener startPrepareListener;

	public LeoVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public LeoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public LeoVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		uri = Uri.parse(path);
		// Clears the pending seek and the content length left over from the previous video.
		seekWhenPrepared = 0;
		contentDuration = 0;
		openVideo();
	}

	public Uri getVideoURI() {
		return uri;
	}

	public MediaPlayer getMediaplayer() {
		return mediaPlayer;
	}

	/**
	 * Any earlier player is released first. A path that cannot be opened goes to the error
	 * listener, as a failed prepare does.
	 */
	private void openVideo() {
		if (uri == null) {
			return;
		}
		// Any existing player is reset and released before the new one is made, leaving
		// currentState IDLE.
		release();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			// The saved info listener carries over to each new player.
			mediaPlayer.setOnInfoListener(infoListener);
			bufferPercent = 0;
			mediaPlayer.setDataSource(getContext(), uri);
			// With no surface yet, surfaceCreated attaches the display later.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			if (startPrepareListener != null) {
				// Called after the data source and display are set but before prepareAsync, so the
				// listener can still configure the player.
				startPrepareListener.onStartPrepare(mediaPlayer);
			}
			mediaPlayer.prepareAsync();
			// Set once prepareAsync has returned; onPrepared then moves the state to PREPARED.
			currentState = STATE_PREPARING;
		} catch (Exception e) {
			e.printStackTrace();
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			// The error listener hears a failed setDataSource or prepareAsync with what UNKNOWN
			// and extra 0.
			if (mediaPlayer != null) {
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
		}
	}

	public boolean isInPlaybackState() {
		// Only in these states are start, pause, seekTo and the position and duration getters
		// passed on to the player.
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public void start() {
		if (isInPlaybackState()) {
			// From COMPLETED, MediaPlayer plays again from the start.
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	public void pause() {
		// A player that is not playing is left alone, but the target still becomes PAUSED, so a
		// pause during prepare stops onPrepared from starting playback.
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
	}

	/**
	 * Plays a prepared video on from where it is; a stopped or failed one is opened again.
	 */
	public void resume() {
		if (isInPlaybackState()) {
			start();
		} else if (mediaPlayer == null || currentState == STATE_ERROR) {
			openVideo();
		}
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			if (isInPlaybackState()) {
				// stop is called only from a playback state; the player is released either way.
				mediaPlayer.stop();
			}
			release();
			targetState = STATE_IDLE;
		}
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			// A direct seek cancels any pending one.
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	/**
	 * The length of what is shown over the video, e.g. its danmaku; getDuration reports it when it
	 * is longer than the video. A new path clears it.
	 */
	public void setContentDuration(int duration) {
		contentDuration = duration;
	}

	/**
	 * -1 until the video is prepared.
	 */
	public int getDuration() {
		if (!isInPlaybackState()) {
			return -1;
		}
		// For example, a 60000 ms video with a content duration of 75000 reports 75000, while a
		// content duration of 0 leaves the video's own length.
		return Math.max(mediaPlayer.getDuration(), contentDuration);
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		// Keeps the last percent after an error until the player is released.
		return mediaPlayer != null ? bufferPercent : 0;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public void setOnPreparedListener(final LeoMediaPlayer.OnPreparedListener listener) {
		preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(mp);
			}
		};
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
		// A live player gets the listener at once; later players get it in openVideo.
		if (mediaPlayer != null) {
			mediaPlayer.setOnInfoListener(listener);
		}
	}

	public void setOnStartPrepareListener(OnStartPrepareListener listener) {
		startPrepareListener = listener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The state is PREPARED before the listener runs, so the listener can already start or
		// seek.
		currentState = STATE_PREPARED;
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		// The pending seek goes through seekTo, which now reaches the player and clears it.
		if (seekWhenPrepared != 0) {
			seekTo(seekWhenPrepared);
		}
		// Starts only if start was requested and the prepared listener has not already started
		// playback.
		if (targetState == STATE_PLAYING && !mp.isPlaying()) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// targetState stays as it was, and isInPlaybackState stays true, so start or resume plays
		// the video again.
		currentState = STATE_COMPLETED;
		if (completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}

	/**
	 * A false answer from the listener makes MediaPlayer call the completion listener too.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		currentState = STATE_ERROR;
		// A target of ERROR stops onPrepared from starting playback, and resume reopens the video
		// from ERROR.
		targetState = STATE_ERROR;
		return errorListener != null && errorListener.onError(mp, what, extra);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so a player opened later gets the display; a player that is already open gets it
		// now.
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the display only; the player is not paused here.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
