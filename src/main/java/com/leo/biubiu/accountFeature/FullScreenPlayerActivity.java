/*
 * Plays one VideoInfo, taken from the intent extra "video_data", full screen with danmaku comments
 * drawn over it. onCreate wires the views and shows the cover snapshot. It plays a cached file if
 * one exists and otherwise streams through a download task, then attaches the player listeners.
 * startPlayer starts the MediaPlayer, requests the video's comments and posts the progress
 * runnable; onVideoCommentLoadFinished then feeds the comments to the danmaku view. The gesture,
 * lifecycle, control and EventBus callbacks share playState, autoPlay, muted and danmaHidden, and
 * they pause or resume the video and the danmaku together.
 */
package com.leo.biubiu.accountFeature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.player.PlayerCallback;
import com.leo.biubiu.player.PlayerView;
import com.leo.biubiu.player.VideoPlayerView;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.share.ShareCallback;
import com.leo.biubiu.share.ShareDialogController;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.EmoticonPanel;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.LeoProgress;
import com.leo.biubiu.widget.LeoVideoView;
import com.leo.cache.ContentListener;
import com.leo.cache.DownloadTask;
import com.leo.cache.FileSink;
import com.leo.cache.UrlSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description: 全屏视频播放
 */
public class FullScreenPlayerActivity extends BuiBuiBaseActivity implements View.OnClickListener, VideoErrorListener, PlayerCallback, ShareCallback, GestureHelper, ContentListener, IWeiboHandler.Response {
    /**
     * Read once from the intent in onCreate. Its snapshotUrl, videoUrl, id, title and userId are
     * used, and the cache file is named id + ".mp4".
     */
    private VideoInfo videoData;
    private View rootView;
    LeoVideoView videoView;
    LeoDanmakuView danmakuView;
    EmoticonPanel biuHelper;
    ImageView loadingView;
    ImageView snapshotView;
    ImageView playButton;
    EmojiEditText danmaEditText;

    private ImageView closeDanmaButton;
    private RelativeLayout videoLayout;
    VideoPlayerView playerController;
    LeoProgress progressBar;
    private TextView titleText;

    private ImageView muteButton;
    private ImageView addDanmaButton;
    private ImageView shareButton;

    PlayerView playerCallback;
    private ImageLoader imageLoader;
    /**
     * Set only when no cached file exists. Its play URL goes to the video view, so playback runs
     * while the file downloads into the cache directory.
     */
    private DownloadTask videoDownloader;
    private boolean sharing = false;

    /**
     * True only when setVideoSource found the finished cache file and plays it directly.
     */
    private boolean usingLocalFile = false;

    /**
     * 是不是开始播放
     */
    boolean autoPlay = true;
    /**
     * 是否静音
     */
    boolean muted = false;
    /**
     * 是不是隐藏弹幕
     */
    boolean danmaHidden = false;

    /**
     * These are instance fields, not static constants. playState holds one of them: IDLE after
     * onShown stops a load, PAUSED after a pause or showPlayButton, PLAYING after startPlayer or a
     * double-click resume. onPause and onResume act only on PLAYING.
     */
    public int STATE_IDLE = 0;
    public int STATE_PAUSED = 1;
    public int STATE_PLAYING = 2;
    public int playState = STATE_IDLE;

    /**
     * Main-thread handler. progressRunnable is posted to it with no delay in startPlayer and
     * removed by cancelProgressUpdate.
     */
    Handler handler = new Handler();
    Runnable progressRunnable = new ProgressUpdater(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a hint to the VM to collect garbage before the layout and cover image are loaded.
        System.gc();
        // Set here and again in onResume, and cleared in onStop, so it stays true only while this
        // screen is visible.
        AppConstants.toastInLandscape = true;
        this.setContentView(R.layout.full_player_layout);
        titleText = (TextView) this.findViewById(R.id.full_video_title);
        rootView = this.findViewById(R.id.root_view);
        videoView = (LeoVideoView) this.findViewById(R.id.video_player);
        danmaEditText = (EmojiEditText) this.findViewById(R.id.danma_edit_view);
        loadingView = (ImageView) this.findViewById(R.id.loading_view);
        snapshotView = (ImageView) this.findViewById(R.id.player_snapshot);
        progressBar = (LeoProgress) this.findViewById(R.id.play_progress);
        progressBar.setProgessColor(getResources().getColor(R.color.main_green), getResources()
                .getColor(R.color.progress_seconde_color));
        videoLayout = (RelativeLayout) this.findViewById(R.id.video_layout);
        // Touches anywhere in the video area go to a GestureListener that is given this activity.
        videoLayout.setOnTouchListener(new GestureListener(this));
        // 视频播放配置
        muteButton = (ImageView) rootView.findViewById(R.id.mute_button);
        muteButton.setOnClickListener(this);
        // 弹幕显示关闭
        closeDanmaButton = (ImageView) rootView.findViewById(R.id.close_danma_button);
        closeDanmaButton.setOnClickListener(this);
        shareButton = (ImageView) rootView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        playButton = (ImageView) this.findViewById(R.id.play_button_3g);
        playButton.setOnClickListener(new PlayButtonClickListener(this));
        danmakuView = (LeoDanmakuView) this.findViewById(R.id.danmaku_player);
        danmakuView.setCallback(new DanmakuStartListener(this));
        addDanmaButton = (ImageView) this.findViewById(R.id.add_danma_button);
        addDanmaButton.setOnClickListener(this);
        //播放控制
        playerController = new VideoPlayerView(rootView, this);
        playerController.enterFullScreen();
        playerController.setCallback(this);
        // The same controller object, kept under its PlayerView type.
        playerCallback = playerController;
        imageLoader = ImageLoader.getInstance();
        // The extra must be a VideoInfo, because its snapshotUrl, videoUrl and id are read a few
        // lines below.
        videoData = (VideoInfo) this.getIntent().getSerializableExtra("video_data");
        // The loading view's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) loadingView.getDrawable();
        anim.start();
        if (playerCallback != null) {
            Boolean.valueOf(true);
        }
        // The snapshot covers the video until HideSnapshotRunnable runs 300 ms after startPlayer.
        snapshotView.setVisibility(View.VISIBLE);
        imageLoader.loadImage(videoData.snapshotUrl, new CoverImageLoadListener(this));
        // For example, id 42 looks for the cached file 42.mp4 in AppConstants.videoCacheDir.
        setVideoSource(videoData.videoUrl, videoData.id + ".mp4");
        // autoPlay starts true, so the play button stays hidden while the first load runs.
        playButton.setVisibility(View.GONE);
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.getHolder().setFormat(PixelFormat.OPAQUE);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnStartPrepareListener(new VideoPrepareListener(this));
        videoView.setOnInfoListener(new FullScreenInfoListener(this));
        videoView.setOnErrorListener(new FullScreenErrorListener(this));
        // 创建软键盘视图
        biuHelper = new EmoticonPanel();
        biuHelper.setForceVisible(true);
        biuHelper.initialize(rootView, danmaEditText, this, this);
        biuHelper.registerLayoutListener();
        biuHelper.setPanelListener(new PlayerControlListener(this));
        playerController.setDanmakuController(biuHelper);
        // Registration enables the three onEvent handlers below. onDestroy unregisters after
        // stopping playback.
        EventBus.getDefault().register(this);
        if (videoData != null) {
            titleText.setText(videoData.title);
        }

    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before EventBus unregisters, so a late event cannot touch a stopped
        // player.
        videoView.stopPlayback();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A Counter of 1 reapplies the volume stored in AppConstants.savedVolume, but only when the user
     * has not muted.
     */
    public void onEvent(Counter counter) {
        if (counter.value == 1) {
            if (!muted)
                if (videoView != null && videoView.getMediaplayer() != null) {
                    videoView.getMediaplayer().setVolume(AppConstants.savedVolume, AppConstants.savedVolume);
                }
        }
    }

    /**
     * true pauses and false resumes the video view only; the danmaku is left as it is. A null
     * Boolean would throw when unboxed.
     */
    public void onEvent(Boolean event) {
        if (event) {
            videoView.pause();
        } else {
            videoView.resume();
        }
    }

    /**
     * onEvent(Integer) acts only while this is true and clears it once it has acted.
     */
    boolean resumeAfterLogin = false;

    public void onEvent(Integer code) {
        // Code 0 puts the controller back into clear mode, but only while the flag is set and the
        // controller's mode is 2.
        if (code == 0 && resumeAfterLogin) {
            if (playerController.mode == 2)
                playerController.enterClearMode();
            resumeAfterLogin = false;
        }
    }

    /**
     * Every call, including each resume from resumePlayback, requests the comments again and posts
     * the progress runnable again.
     */
    final void startPlayer(MediaPlayer player) {
        player.start();
        videoView.postDelayed(new HideSnapshotRunnable(this), 300);
        playState = STATE_PLAYING;
        ApiClient.getInstance().requestCommentsForVideo(videoData.id, this);
        handler.postDelayed(progressRunnable, 0);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        if (playerCallback != null) {
            Boolean.valueOf(false);
        }
    }

    /**
     * setVideoSource
     */
    private boolean setVideoSource(String videoURL, String videoName) {
        // The result is true only when the cached file exists. A streamed download, a fallback to
        // the raw URL, or a missing video view all give false.
        boolean directPlay = true;
        if (videoView != null) {
            try {
                if (!AppUtils.fileExists(AppConstants.videoCacheDir + "/" + videoName)) {
                    // 本地没有缓存时边下载边播放
                    AppUtils.deleteFileIfExists(AppConstants.videoCacheDir + "/" + videoName + ".download");
                    FileSink sink = new FileSink(new File(AppConstants.videoCacheDir, videoName));
                    UrlSource source = new UrlSource(videoURL);
                    videoDownloader = new DownloadTask(source, sink);
                    videoDownloader.setCacheListener(this);
                    videoView.setVideoPath(videoDownloader.getPlayUrl());
                    usingLocalFile = false;
                    directPlay = false;
                } else {
                    videoView.setVideoPath(AppConstants.videoCacheDir + "/" + videoName);
                    usingLocalFile = true;
                }
            } catch (Exception e) {
                // Any exception while setting up the cache makes the view play the remote URL
                // directly, without caching.
                videoView.setVideoPath(videoURL);
                usingLocalFile = false;
                directPlay = false;
            }
        } else {
            directPlay = false;
        }

        return directPlay;
    }

    final boolean isPaused() {
        Logger.info("isLastStateIsPause", "mPlayButton.getVisibility()=" + playButton.getVisibility());
        // An INVISIBLE play button marks a user pause: onDoubleClick and onShown set it. The
        // VISIBLE button from showPlayButton does not count as paused.
        return playButton.getVisibility() == View.INVISIBLE || playerController.mode == 3;
    }

    boolean isNotPaused() {
        Logger.info("isLastStateIsNotPause", "mPlayButton.getVisibility()=" + playButton.getVisibility());
        return !isPaused();
    }

    /**
     * Video and danmaku are paused together. Only the video view is checked for null.
     */
    final void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            danmakuView.pause();
        }
    }

    final void resumePlayback() {
        if (videoView != null) {
            // Any resume ends auto-play mode.
            autoPlay = false;
            // Danmaku restart only if the player is already in a playback state, and they stay
            // hidden when danmaHidden is set. Otherwise the video view's own resume is used.
            if (videoView.isInPlaybackState()) {
                danmakuView.start(!danmaHidden);
            }
            if (videoView.isInPlaybackState()) {
                startPlayer(videoView.getMediaplayer());
            } else {
                videoView.resume();
            }

        }
    }

    void resetProgress() {
        progressBar.setTowPercent(0.0F, 0.0F);
    }

    @Override
    public void onCategoryDataLoadFinished(ArrayList data) {

    }

    @Override
    public void onVideoCommentLoadFinished(ArrayList data) {
        // Comments arrive after startPlayer's request and are prepared hidden when the user turned
        // the danmaku off.
        danmakuView.prepare(data, !danmaHidden);
    }

    @Override
    public void onVideoDataLoadFinished(ArrayList data, int type) {

    }

    @Override
    public void onError(String msg, int statusCode) {

    }

    @Override
    public final void onDoubleClick() {

        // Double taps are ignored unless the controller exists and is in mode 2.
        if (playerController == null || playerController.mode != 2)
            return;
        if (videoView != null && loadingView.getVisibility() == View.VISIBLE && !videoView.isPlaying()
                && playerController.mode == 0) {
            if (videoView != null) {
                Thread thread = new Thread(new StopPlaybackRunnable(this));
                thread.run();
                videoLayout.setVisibility(View.GONE);
            }
            cancelProgressUpdate();
        } else if (videoView != null && videoView.isPlaying()) {
            pausePlayback();
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (playButton.getVisibility() == View.GONE) {
                playButton.setVisibility(View.INVISIBLE);
            } else if (playButton.getVisibility() == View.VISIBLE) {
                playButton.setImageResource(R.drawable.full_play_button_selector);
            }
            playState = STATE_PAUSED;
        } else if (videoView != null && (!videoView.isPlaying())) {
            if (playButton.getVisibility() == View.INVISIBLE) {
                playButton.setVisibility(View.GONE);
            } else if (playButton.getVisibility() == View.VISIBLE) {
                playButton.setImageResource(R.drawable.full_pause_button_selector);
            }
            resumePlayback();
            playState = STATE_PLAYING;
        }

    }

    @Override
    public final void onSingleClick() {
        playerController.toggleControls();
    }

    @Override
    public final void onDismissed() {

    }

    @Override
    public final void onCancelled() {

    }

    @Override
    public final void onShown() {
        // If still loading and not yet playing, the load is abandoned entirely (stop, IDLE).
        // Otherwise it is only paused. Either way the INVISIBLE button makes isPaused true.
        if (videoView != null && loadingView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
            if (videoView != null) {
                videoView.stopPlayback();
                danmakuView.stop();
                cancelProgressUpdate();
            }
            playState = STATE_IDLE;
            loadingView.setVisibility(View.GONE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            pausePlayback();
            playState = STATE_PAUSED;
            playButton.setVisibility(View.INVISIBLE);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes only a pending post of the runnable; a run already in progress is not affected.
     */
    public final void cancelProgressUpdate() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * The video itself is not paused here. Only the danmaku stop, progress updates end, and the
     * visible play button is shown.
     */
    public final void showPlayButton() {
        autoPlay = false;
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        playButton.setVisibility(View.VISIBLE);
        danmakuView.stop();
        cancelProgressUpdate();
        playState = STATE_PAUSED;
    }

    @Override
    public final VideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public final void onClearModeEntered() {
        // Entering clear mode pauses and leaving it resumes, so the two stay paired.
        pausePlayback();
    }

    @Override
    public final void onClearModeExited() {
        resumePlayback();
    }

    @Override
    public final boolean isMuted() {
        return false;
    }

    @Override
    public final boolean isDanmakuHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_screen_back:
                this.finish();
                break;
            case R.id.share_button:
                SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_share");
                // The flag is set and reset within this same click handler.
                if (!sharing) {
                    sharing = true;
                    if (videoData != null) {
                        ShareDialogController shareController = new ShareDialogController();
                        shareController.setListener(this);
                        shareController.showShareDialog(this, videoData);
                    }
                    sharing = false;
                }
                // Each control click restarts the controller's auto-hide.
                playerController.scheduleHideControls();
                break;
            case R.id.close_danma_button:
                // The analytics event is logged only when the danmaku go from shown to hidden.
                if (!danmaHidden) {
                    SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_Biu_close");
                }
                danmaHidden = !danmaHidden;
                if (danmaHidden) {
                    danmakuView.setDisplayDan(false);
                } else {
                    danmakuView.setDisplayDan(true);
                }
                if (danmaHidden) {
                    closeDanmaButton.setImageResource(R.drawable.video_dan_off_selector);
                } else {
                    closeDanmaButton.setImageResource(R.drawable.video_dan_on_selector);
                }
                playerController.scheduleHideControls();
                break;
            case R.id.add_danma_button:

                // A user who is not logged in gets the login dialog, and the handler returns
                // before the controls are scheduled to hide.
                if (!ApiClient.getInstance().isLoggedIn()) {
                    AppUtils.showLoginDialog(this, null, new ResumeAfterLoginCallback(this),
                            this);
                    return;
                }

                if (playerController.mode == 2) {

                    playerController.enterClearMode();
                }

                break;
            case R.id.mute_button:
                // The state is flipped before the volume is read, so the branch below sees the new
                // state.
                muted = !muted;

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if (muted) {
                    // savedVolume is updated only when a MediaPlayer exists; otherwise the earlier
                    // ratio is kept for onEvent(Counter).
                    if (videoView != null && videoView.getMediaplayer() != null) {
                        // Stores the current volume as a 0..1 ratio of the media stream, e.g. 5
                        // of 15 gives 0.333. The float cast avoids integer division to 0.
                        AppConstants.savedVolume = ((float) currentVolume / maxVolume);
                        videoView.getMediaplayer().setVolume(0, 0);
                    }
                } else {
                    if (videoView != null && videoView.getMediaplayer() != null) {
                        // The player's own level was full before muting; the stream keeps the
                        // user's volume, so unmuting restores 1 rather than the ratio.
                        videoView.getMediaplayer().setVolume(1f, 1f);
                    }
                }

                if (muted) {
                    muteButton.setImageResource(R.drawable.video_voice_off_selector);
                } else {
                    muteButton.setImageResource(R.drawable.video_voice_on_selector);
                }

                playerController.scheduleHideControls();
                break;
            case R.id.biu_button:
                SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_Biu");
                // Sends the text in the danmaku field for this video and its uploader's userId.
                biuHelper.sendMessage(videoData.id, videoData.userId, danmaEditText, new DanmakuSendCallback(this));
                break;

        }
    }

    @Override
    protected void onPause() {
        Logger.info("kwd", "onPause");
        // needsResume and inputWasShowing are written only when the controller is compact.
        // inputWasShowing becomes true when the panel reports closed.
        needsResume = playerController.isCompact();
        if (needsResume) {
            biuHelper.setPanelEnabled(false);
            if (biuHelper.isPanelClosed()) {
                inputWasShowing = true;
            } else {
                inputWasShowing = false;
            }
        }
        biuHelper.hideToolbar();
        // playState is left as PLAYING on purpose here, so onResume sees it and resumes playback.
        if (playState == STATE_PLAYING) {
            pausePlayback();
        }
        playerController.setControlsVisible(false);
        super.onPause();
    }

    boolean needsResume = false;
    boolean inputWasShowing = false;

    @Override
    protected void onResume() {
        AppConstants.toastInLandscape = true;
        // Runs 600 ms later on a new main-thread handler.
        new Handler().postDelayed(new ResumeInputRunnable(this), 600);
        // Set to 1 while this screen is resumed and reset to 0 in onStop.
        AppConstants.fullScreenState = 1;
        if (playState == STATE_PLAYING) {

            resumePlayback();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        AppConstants.toastInLandscape = false;
        AppConstants.fullScreenState = 0;
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In mode 3, back leaves clear mode and does not close the activity.
        if (playerController.mode == 3) {
            playerController.exitClearMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the application's Weibo SSO handler when one is set, so sign-in
        // started from sharing can finish.
        if (BuiBuiAplication.getInstance().ssoHandler != null) {
            BuiBuiAplication.getInstance().ssoHandler.authorizeCallBack(requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 each show a toast; any other code is ignored.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, "failError Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes to the share API, with this activity passed as the
        // IWeiboHandler.Response.
        BuiBuiAplication.getInstance().shareApi.handleWeiboResponse(intent, this);
    }
}
