/*
 * Shows one video's detail page. The video comes from the launching intent or is fetched by id,
 * and its title, tags, location, author and counts are bound to the views. The clip plays under a
 * danmaku overlay, and the comment list loads below it. Playback reads a cached file when one
 * exists and otherwise goes through a DownloadTask play URL. Taps on the video run togglePlayback,
 * which, with the player listeners set in onCreate, moves playState between idle, paused and
 * playing. Each start re-requests the danmaku and posts progressTask on the shared handler until
 * removeProgressTask takes it off.
 */
package com.leo.biubiu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.danmaku.model.DanmakuItem;
import com.leo.biubiu.data.TaggedPair;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.danmaku.handler.DanmakuCallback;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.share.ShareCallback;
import com.leo.biubiu.share.ShareDialogController;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.BaseCustomScrollView;
import com.leo.biubiu.widget.CustomScrollView;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.LeoMediaPlayer;
import com.leo.biubiu.widget.LeoProgress;
import com.leo.biubiu.widget.LeoVideoView;
import com.leo.biubiu.widget.ListViewForScrollView;
import com.leo.biubiu.widget.ScrollViewListener;
import com.leo.biubiu.widget.VideoPlayerLayout;
import com.leo.cache.ContentListener;
import com.leo.cache.DownloadTask;
import com.leo.cache.FileSink;
import com.leo.cache.UrlSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One activity receives clicks, gestures, share-dialog events, video errors, content callbacks and
 * share responses, so most UI and network events for the page arrive here.
 */
public class VideoDetailActivity extends BuiBuiBaseActivity implements OnClickListener, VideoErrorListener, ShareCallback,
        GestureHelper, ContentListener, IWeiboHandler.Response {
    Context context;
    ListViewForScrollView commentList;
    private ImageView backButton;
    private ImageView moreButton;
    private LinearLayout shareButton;
    private LinearLayout danButton;
    View noExistsLayout, accountLayout;
    HashMap extras = new HashMap();
    ProgressBar refreshProgress;
    View refreshCommentLayout;
    String logTag = "videodetailActivity";
    private ImageView avatarView;
    private View noBiuLayout;
    /** 无网络显示的视图 */
    View noNetworkView;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private TextView biuCountText;
    TextView nicknameText;
    private TextView danActionText;
    TextView timeText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private LinearLayout moreMenuLayout;
    private LinearLayout tagContainer;
    /** 符号分隔符 */
    private String separator = "   •   ";
    private TextView videoTitleText;
    LeoVideoView videoView;
    /** 分享button */
    private LinearLayout shareButtonLayout;
    private boolean sharing = false;
    /** 是否准备好了 */
    boolean ready = false;
    /**
     * True when the user has switched danmaku off. Every danmakuView.start and prepare call here
     * passes its negation.
     */
    boolean danDisabled = false;
    /** Set when the player's sound is off; PlayerReadyCallback reapplies it to each player. */
    boolean muted = false;
    ImageView snapshotView;
    private DownloadTask downloadTask;
    LeoProgress playProgress;
    ImageView playButton;
    /**
     * These values are held in playState. stateIdle means nothing has started since launch,
     * completion or onShown's stop, so the next tap loads the source; statePaused and statePlaying
     * mark a loaded player.
     */
    public int stateIdle = 0;
    public int statePaused = 1;
    public int statePlaying = 2;
    public int playState = stateIdle;
    /**
     * True when setVideoSource found the cached file and gave its path to the player. False when
     * playback goes through the download task or the raw URL.
     */
    boolean fromLocalFile = false;
    LeoDanmakuView danmakuView;
    ImageView loadingView;
    CustomScrollView scrollView = null;
    ImageView loadingAnim;
    boolean needRefresh = true;
    RelativeLayout commentHintLayout;
    /**
     * Parsed from the "biucount" extra by parseIntSafely. loadCommentsIfNeeded rereads it from the
     * current intent, and onNewIntent resets it to 0.
     */
    int biuCount = 0;
    /** 是否自动播放 */
    boolean autoPlay = true;
    /**
     * Set from the "videolist" extra. It makes loadCommentsIfNeeded request comments directly, and
     * it lets the danmaku restart when a run finishes while the play button is hidden.
     */
    private boolean fromVideoList;
    private String videoId;
    VideoInfo videoInfo;
    VideoPlayerLayout videoLayout;
    private View commentCountView;
    /**
     * The intent currently shown. loadCommentsIfNeeded reads "biucount" from it, so onNewIntent
     * must replace it before calling loadIntent.
     */
    private Intent intent = null;
    
	/**
	 * Handles requestVideoById: binds the first video, or shows the not-exists or no-network view.
	 */
	private ResultCallback videoDetailListener = new VideoDetailCallback(this);
	/**
	 * 加载biu列表
	 */
	private ResultCallback biuListener = new BiuCountCallback(this);
	/**
	 * Handles requestComments results. A non-null list replaces the adapter's items and shows the
	 * list. A null result empties the list, shows the no-comment layout and sets the count to 0.
	 */
	ResultCallback commentsListener = new ResultCallback() {
		/** 获取评论回调 */
		@Override
		public void onResult(Object obj) {
			// Only null counts as empty here. An empty but non-null list still takes the first
			// branch and makes the list visible.
			List list = (List) obj;
			if (list != null) {
				// comments now points at the callback's list, and the adapter gets the same list.
				// This is why onItemClick can index comments with adapter positions.
				comments = list;
				commentAdapter.clear();
				commentAdapter.setItemList(comments);
				commentList.setVisibility(View.VISIBLE);
				commentAdapter.notifyDataSetChanged();
				noBiuLayout.setVisibility(View.GONE);
				commentCountView.setVisibility(View.VISIBLE);
				biuCountText.setText(getString(R.string.video_danmucount,
						videoInfo.danmakuCount));
			} else {
				commentAdapter.clear();
				comments.clear();
				commentAdapter.notifyDataSetChanged();
				commentList.setVisibility(View.GONE);
				noBiuLayout.setVisibility(View.VISIBLE);
				commentHintLayout.setVisibility(View.GONE);
				commentCountView.setVisibility(View.GONE);
				biuCountText.setText(getString(R.string.video_danmucount,
						"0"));
			}
			// This runs after either branch, so the hint layout that the null branch just hid is
			// made visible again. showCommentList(false) then shows the refresh prompt in place of
			// the list.
			showCommentList(list != null);
			// Load-more is switched off after every successful result, whatever the list held.
			scrollView.setLoadMore(false);
		}

		/** 获取评论回调 */
		@Override
		public void onFailed(String msg, int errorCode) {
            // Only error code 2339 switches to the refresh prompt. Other failures change no view,
            // so a spinner shown by loadBiuComments stays up.
            if (errorCode == 2339) {
                showCommentList(false);
            }
		}
	};

	/**
	 * 显示评论列表或刷新提示
	 * @param visible 是否显示评论列表
	 */
    void showCommentList(boolean visible) {
        if (visible) {
            commentList.setVisibility(View.VISIBLE);
            refreshCommentLayout.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.GONE);
            refreshCommentLayout.setVisibility(View.VISIBLE);
        }
        // In both cases, the spinner from loadBiuComments is hidden and the hint layout is
        // restored.
        refreshProgress.setVisibility(View.GONE);
        commentHintLayout.setVisibility(View.VISIBLE);
    }
	/**
	 * Created during construction on the main thread and bound to its looper. progressTask is
	 * posted and removed only through this handler, so removeCallbacks finds every pending post.
	 */
	Handler handler = new Handler();
	/**
	 * Updates the progress bar each second once posted, until removeProgressTask removes it.
	 */
	Runnable progressTask = new ProgressUpdateTask(this);

	/**
	 * Backs the comment adapter. commentsListener swaps in the server's list, and onNewIntent
	 * clears it.
	 */
	List comments = new ArrayList();
	CommentListAdapter commentAdapter;

	/**
	 * Reads the extras and then takes one of two paths. If the intent carries a serialized video,
	 * it is bound at once; otherwise the video is requested by videoId, and videoDetailListener
	 * binds it when it arrives.
	 */
	private void loadIntent(Intent intent) {

		fromVideoList = intent.getBooleanExtra("videolist", false);
		biuCount = AppUtils.parseIntSafely(intent.getStringExtra("biucount"));
		videoId = intent.getStringExtra("videoid");
		// The intent must carry extras, because getExtras() is dereferenced here. A launch without
		// extras throws before anything is bound.
		videoInfo = (VideoInfo) intent.getExtras().getSerializable("video");
		if (videoInfo != null) {
			Logger.info(logTag, "视频详情:页收到对象 设置值");
			bindVideo();
		} else if (videoInfo == null) {
			Logger.info(logTag, "评论:执行请求");
			loadVideoDetail();
		}
	}

	/**
	 * 视频开始播放
	 * @param mp
	 */
	void startPlayback(MediaPlayer mp) {

		// Reached from onPrepared, and from togglePlayback when a prepared player is resumed with
		// autoPlay false.
		mp.start();
		snapshotView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);

		playState = statePlaying;
		ready = true;

		// This activity is passed as the receiver, so every start requests the comments again. The
		// list then reaches the overlay through onVideoCommentLoadFinished.
		ApiClient.getInstance().requestCommentsForVideo(videoInfo.id,
				VideoDetailActivity.this);

		// A zero delay runs the progress task on the next turn of the main loop. If a copy is
		// already queued, a second one is posted; removeProgressTask removes both.
		handler.postDelayed(progressTask, 0);
	}

	/**
	 * Slides v in horizontally over 150 ms. It starts one width to the right when topLevel is true
	 * and one width to the left otherwise. A view not yet laid out has width 0, so it does not
	 * visibly move.
	 */
	private static void animateSlide(View v, boolean topLevel) {
		TranslateAnimation animation;
		if (topLevel) {
			animation = new TranslateAnimation(v.getWidth(), 0, 0, 0);
			animation.setDuration(150);
			v.startAnimation(animation);
		} else {
			animation = new TranslateAnimation(-v.getWidth(), 0, 0, 0);
			animation.setDuration(150);
			v.startAnimation(animation);
		}
	}

	/**
	 * 打开分类视频列表
	 * @param categoryInfo 点击的分类
	 */
	void showCategoryVideos(CategoryInfo categoryInfo) {
		Intent intent = new Intent(context, FindVideoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", categoryInfo);
		intent.putExtra("requset_all", true);
		intent.putExtras(bundle);
		// context is this activity, so the list activity starts in the current task with no extra
		// flag.
		context.startActivity(intent);
	}

	/**
	 * 设置视频资源
	 * @param url			在线播放地址
	 * @param fileName		下载保存文件名
	 * @return              播放状态
	 */
    private boolean setVideoSource(String url, String fileName) {
        // started stays true only when the cached file exists and is played directly. A null
        // videoView, the download path and the exception path all return false.
        boolean started = true;

        if (videoView == null) {
            started=false;
            return started;
        }



        try {
            // Example: for video id 42 the cache file is videoCacheDir/42.mp4, and the temporary
            // file deleted on the other branch is 42.mp4.download.
            if (AppUtils.fileExists(AppConstants.videoCacheDir + "/" + fileName)) {
                 videoView.setVideoPath((AppConstants.videoCacheDir + "/" + fileName));
                fromLocalFile = true;
            }
            else {
                // Delete temporary files
                AppUtils.deleteFileIfExists(AppConstants.videoCacheDir + "/"+ fileName +".download");

                // The sink targets the same videoCacheDir/fileName that the existence check above
                // looks for.
                FileSink sink = new FileSink(new File(AppConstants.videoCacheDir, fileName));
                UrlSource source = new UrlSource(url);
                downloadTask = new DownloadTask(source, sink);
                downloadTask.setCacheListener(VideoDetailActivity.this);		//设置监听
                // The player is given the download task's play URL, not the remote url.
                videoView.setVideoPath(downloadTask.getPlayUrl());

                started = false;
                fromLocalFile = false;
            }

        } catch (Exception e) {
            // Any exception during the cache check or setup falls back to handing the raw url to
            // the player.
            videoView.setVideoPath(url);
            fromLocalFile = false;
            started = false;
        }

        return started;
    }

    /**
     * This requests the video details, and comments follow from videoDetailListener.
     * It does nothing when videoId is empty. The spinner is shown only while no comments are
     * displayed.
     */
    private void loadVideoDetail() {
		// An empty or null videoId sends no request, and no spinner appears.
		if (!TextUtils.isEmpty(videoId)) {
			if (comments == null || comments.size() == 0) {
				// The cast requires loadingAnim's drawable to be an AnimationDrawable. Any other
				// drawable throws ClassCastException here.
				loadingAnim.setVisibility(View.VISIBLE);
				((AnimationDrawable) loadingAnim.getDrawable()).start();
			}
			ApiClient.getInstance().requestVideoById(videoDetailListener,
					videoId);
		}
	}
	
    /**
     * Fills the detail views from videoInfo and does nothing when it is null. Playback starts here
     * only on Wi-Fi. Comments are then loaded when danmakuCount parses above zero.
     */
    final void bindVideo() {
		if (videoInfo != null) {

			snapshotView.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(videoInfo.snapshotUrl, snapshotView);

			String locationStr = videoInfo.location;
			// The location row is shown only for a non-empty value other than the "未知"
			// placeholder. This method only ever makes the row visible.
			if (!(AppUtils.isEmptyString(locationStr) || locationStr.equals("未知")
					|| locationStr.length() == 0)) {
				locationLayout.setVisibility(View.VISIBLE);
				locationText.setText(videoInfo.location);
			}
			
			 // An empty tag list leaves tagContainer untouched. A non-empty one clears the
			 // container and rebuilds one clickable TextView per tag.
			 if (videoInfo.tags.size() > 0) { 
				 tagContainer.removeAllViews();
	                int count = videoInfo.tags.size();
	                for (int i =0; i < videoInfo.tags.size(); i++) {
	                    // Each TaggedPair's key becomes the category id and its value the shown
	                    // name. categoryInfo is final so that the click listener can capture it.
	                    final CategoryInfo categoryInfo = new CategoryInfo();
	                    categoryInfo.id = ((TaggedPair) videoInfo.tags.get(i)).key;
	                    categoryInfo.name = ((TaggedPair) videoInfo.tags.get(i)).value; 
	                    
		                    LayoutParams itemParams = null;
		                    final TextView textView = new TextView(context);
		                    textView.setText(categoryInfo.name);
		                    textView.setTextSize(
		                            TypedValue.COMPLEX_UNIT_DIP, 12);
		                    textView.setBackgroundResource(R.drawable.tag_text_bg_selector);
		                    // The text colour state list is built from the XML selector. Parse
		                    // errors are swallowed, and the TextView then keeps its default
		                    // colour.
		                    XmlResourceParser colorParser = context.getResources().getXml(R.color.tag_text_color_selector);
		                    try {
		                        textView.setTextColor(ColorStateList.createFromXml(context.getResources(), colorParser));
		                    } catch (XmlPullParserException e) {
		                    } catch (IOException e) {
		                    }
		                    // The width rule depends on the tag count. A single tag wraps its
		                    // content, two tags each get a 10-character LengthFilter, and three or
		                    // more are each capped at a third of the row width.
		                    if (count == 1) {
		                        itemParams = new LayoutParams(
		                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		                        textView.setText(categoryInfo.name);
		                    }
		                    else if (count == 2) {
		                        itemParams = new LayoutParams(
		                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		                        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		                    }
		                    else {
		                        itemParams = new LayoutParams(
		                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		                        // Before layout, tagContainer reports width 0, so the screen width
		                        // minus 6 dp on each side is used instead, less two tag spacings.
		                        // Example: a 1080 px screen at 3x density with 24 px spacing gives
		                        // 1080 − 36 − 48 = 996 px, so each tag is capped at 332 px.
		                        int width = tagContainer.getWidth();
		                        if (width == 0) {
		                            width = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(6) * 2;
		                        }
		                        width -= context.getResources().getDimensionPixelSize(R.dimen.tag_item_spacing) * 2;
		                        textView.setMaxWidth(width/3);
		                    }
		                    // Every tag, including the last, gets one spacing as its right margin.
		                    itemParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.tag_item_spacing), 0);
		                    tagContainer.addView(textView, itemParams);
		                    textView.setSingleLine(true);
		                    textView.setEllipsize(TruncateAt.END);
		                    textView.setOnClickListener(new OnClickListener() {
		       
		                        @Override
		                        public void onClick(View v) {
		                            showCategoryVideos(categoryInfo);
		                        }
		                    });
	                }
	        }
			
			videoTitleText.setText(videoInfo.title);

			timeText.setText(separator + AppUtils.formatRelativeTime(videoInfo.releaseTime));
			// Posted to accountLayout's message queue, so NicknameWidthTask runs on a later turn
			// of the main loop rather than inside this call.
			accountLayout.post(new NicknameWidthTask(this));
			Handler handler = new Handler();
		      // The title is set again 100 ms later through a local handler. The runnable reads
		      // videoInfo when it runs, so a rebind within that window shows the newer title.
		      handler.postDelayed(new Runnable() {
		      @Override
		      public void run() {
		    	  videoTitleText.setText(videoInfo.title);
		      } }, 100);
			biuCountText.setText(getString(R.string.video_danmucount, videoInfo.danmakuCount));
			
			// videoInfo.avatar must be a decimal index within avatarResIds. Otherwise parseInt or
			// the array access throws, and binding stops before playback and comments.
			int avatarId = Integer.parseInt(videoInfo.avatar);
			avatarView.setImageResource(AppConstants.avatarResIds[avatarId]);

            // Only on Wi-Fi is the source loaded here. On other networks the user starts playback
            // with a tap, which goes through togglePlayback's idle branch.
            if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
                autoPlay = true;
                playButton.setVisibility(View.GONE);
                setVideoSource(videoInfo.videoUrl, videoInfo.id +".mp4");
            }
			// danmakuCount is a string, and parseIntSafely decides whether there are any comments.
			// Logged-in users go through loadCommentsIfNeeded, which may ask biuListener first;
			// everyone else requests the list directly.
			if (AppUtils.parseIntSafely(videoInfo.danmakuCount) > 0) {
				if (ApiClient.getInstance().isLoggedIn()) {
					loadCommentsIfNeeded();
				} else {
					loadBiuComments();
				}
			} else {
				// With no comments, the count row shows 0, the list is hidden and load-more is
				// turned off.
				commentCountView.setVisibility(View.VISIBLE);
				commentList.setVisibility(View.GONE);
				biuCountText.setText(getString(R.string.video_danmucount, "0"));
				scrollView.setLoadMore(false);
			}
		}

	}


    /**
     * Requests the comment list for videoInfo.id, with results going to commentsListener, so
     * videoInfo must be set. While the refresh prompt is visible, its hint is swapped for the
     * spinner until a result arrives.
     */
    final void loadBiuComments() {
		if (refreshCommentLayout.getVisibility() == View.VISIBLE) {
			commentHintLayout.setVisibility(View.GONE);
			refreshProgress.setVisibility(View.VISIBLE);
		}
		ApiClient.getInstance().requestComments(commentsListener,
				videoInfo.id, null, true, true);
	}

	/**
	 * Rereads "biucount" from the current intent. A positive count, or a launch from the video
	 * list, requests comments directly; otherwise requestCommentVideos goes to biuListener with
	 * the session id. Example: "3" calls loadBiuComments, while "0" outside the list takes the
	 * biuListener path.
	 */
	private void loadCommentsIfNeeded() {

		biuCount = AppUtils.parseIntSafely(intent.getStringExtra("biucount"));
		if (biuCount > 0 || fromVideoList) {
			loadBiuComments();
		} else {
			if (videoInfo != null) {
			    ApiClient.getInstance().requestCommentVideos(biuListener,
						ApiClient.getSessionId(), videoInfo.id);
			}
		}
	}

    
	/**
	 * Pauses the video and the danmaku together. playState, the play button and progressTask are
	 * left to the caller.
	 */
	private void pausePlayback() {
		if (videoView == null)
			return;
		videoView.pause();
		danmakuView.pause();
	}

	/**
	 * Removes every pending post of progressTask, which stops the once-a-second progress updates.
	 */
	private void removeProgressTask() {
		handler.removeCallbacks(progressTask);
	}

	/**
	 * 重置播放进度
	 */
	private void resetProgress() {
		playProgress.setTowPercent(0, 0);
	}
   
	
    /**
     * Whether the player has been marked ready (see ready).
     */
    final boolean isPlaybackReady() {
        return ready;
    }

    /**
     * Reports paused from the play button's visibility, not from playState.
     */
    final boolean isPaused() {
    	Logger.info("isLastStateIsPause", "mPlayButton.getVisibility()="+playButton.getVisibility());
    	return  playButton.getVisibility()==View.VISIBLE	? true	:false;
    } 

	/**
	 * 上次状态是否不是暂停
	 */
	private boolean isNotPaused() {
		Logger.info("isLastStateIsNotPause", "mPlayButton.getVisibility()="+playButton.getVisibility());
		return !isPaused();
	}
	
	/**
	 * Handles one tap. The first branch pauses a stopped player while autoPlay is false.
	 * Otherwise, an idle player loads the source, a playing player pauses and a stopped player
	 * resumes.
	 */
	final void togglePlayback() {
		// This branch needs autoPlay to be false. onSingleClick sets autoPlay true before calling,
		// so taps from it skip this branch.
		if (videoView != null
				&& playProgress.getVisibility() == View.VISIBLE
				&& (!videoView.isPlaying()) && (!autoPlay)) {
			if (loadingView.getVisibility() == View.VISIBLE)
				loadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			danmakuView.stop();
			removeProgressTask();
			playState = statePaused;
			return;
		}

		// playState stays idle here. It becomes statePlaying only when onPrepared calls
		// startPlayback.
		if (playState == stateIdle) {
			playButton.setVisibility(View.GONE);
            setVideoSource(videoInfo.videoUrl, videoInfo.id +".mp4");

		} else if (videoView != null && videoView.isPlaying())
		{
			pausePlayback();
			if (loadingView.getVisibility() == View.VISIBLE)
				loadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			playState = statePaused;
		} else if (videoView != null && !videoView.isPlaying())
		{
			playButton.setVisibility(View.GONE);
           
            if (videoView != null) {
                // The danmaku restarts only when the player is already in a playback state.
                if (videoView.isInPlaybackState()) {
					danmakuView.start(!danDisabled);
                }

                // resume() is used when the player holds no prepared source or autoPlay is set.
                // Only a prepared player with autoPlay false goes through startPlayback, which
                // also re-requests comments and reposts the progress task.
                if (!videoView.isInPlaybackState() || autoPlay) {
                    videoView.resume();
                } else {
                    startPlayback(videoView.getMediaplayer());

                }
                autoPlay = true;
            }
			playState = statePlaying;

		}
	}

	/**
	 * Errors reported through VideoErrorListener are ignored. Player errors are handled by the
	 * OnErrorListener set in onCreate.
	 */
	@Override
	public void onError(String msg, int code) {
	}

	public void onPlayStarted() {

	}

	@Override
	public void onDoubleClick() {
	}

	/**
	 * A single tap on the video layout. It is ignored until videoInfo is known, and it sets
	 * autoPlay before toggling.
	 */
	@Override
	public void onSingleClick() {
		if (videoInfo != null) {
			autoPlay = true;
			togglePlayback();
		}
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onDismissed() {

	}

	/**
	 * Runs when the share dialog shows. A player still loading (spinner up, not playing) is
	 * stopped and returned to idle, so the next tap reloads the source; otherwise playback is
	 * paused.
	 */
	@Override
	public void onShown() {
		if (videoView != null && loadingView.getVisibility() == View.VISIBLE && (!videoView.isPlaying())) {
			if (videoView != null) {
				videoView.stopPlayback();
				danmakuView.stop();
				removeProgressTask();
			}

			playState = stateIdle;
			loadingView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		} else {
			pausePlayback();
			playState = statePaused;
			playButton.setVisibility(View.VISIBLE);
            if (loadingView.getVisibility() == View.VISIBLE)
                loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Every result is also forwarded to the application's ssoHandler when one is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (BuiBuiAplication.getInstance().ssoHandler != null) {
			BuiBuiAplication.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	
	  /**
	   * If MainActivity is not active, it is started and this activity finishes, so Back lands in
	   * the main screen. super.onBackPressed runs in both cases; size is used only for the log.
	   */
	  @Override
	    public void onBackPressed() {
	    	int size =AppUtils.getRunningTaskCount(this);
	    	Logger.info(logTag, "size"+size);
			if (!MainActivity.isActive) {								//如果没有进入程序，则进入程序
				Logger.info(logTag, "程序未打开-跳转mainactivity");

				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
 				finish();
			}else {
				Logger.info(logTag, "程序打开-正常返回");
			}
		  super.onBackPressed();

	    }

	@Override
	public void onCategoryDataLoadFinished(ArrayList data) {

	}

	@Override
	public void onVideoDataLoadFinished(ArrayList data, int type) {

	}

	/**
	 * 视屏评论回调
	 * @param data
	 */
	@Override
	public void onVideoCommentLoadFinished(ArrayList data) {
		// The danmaku list goes to the overlay, shown or hidden according to danDisabled.
		danmakuView.prepare(data, !danDisabled);
	}
	
		/**
		 * Dispatches by view id for each view that registered this activity as its click listener
		 * in onCreate.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_button:
				// onBackPressed may already have finished the activity; calling finish() on a
				// finishing activity has no further effect.
				onBackPressed();
				finish();
				break;

			case R.id.share_button_layout:
				if (!sharing) {
					sharing = true;
					if (videoInfo != null) {
						ShareDialogController shareDialogController = new ShareDialogController();
						shareDialogController.setListener(this);
						shareDialogController.showShareDialog(this, videoInfo);
					}
					sharing = false;
				}
				break;

			case R.id.dan_button_layout:
				
				// Flips the danmaku display and then updates the switch icon and the label. Of the
				// two icon updates, the home_video_* one runs last and stays on screen.
				danDisabled = !danDisabled;
				if (danDisabled) {
					danmakuView.setDisplayDan(false);
				}else {
					danmakuView.setDisplayDan(true);
				}
				
				if (danDisabled) {
					((ImageView) danButton.findViewById(R.id.dan_switch))
							.setImageResource(R.drawable.video_dan_off_selector);
				} else {
					((ImageView) danButton.findViewById(R.id.dan_switch))
							.setImageResource(R.drawable.video_dan_on_selector);
				}
				
				if (danDisabled) {
					((ImageView) danButton.findViewById(R.id.dan_switch))
							.setImageResource(R.drawable.home_video_dan_off_selector);
					danActionText.setText(R.string.video_item_mute_close);
				} else {
					((ImageView) danButton.findViewById(R.id.dan_switch))
							.setImageResource(R.drawable.home_video_dan_on_selector);
					danActionText.setText(R.string.video_item_mute_open);
				}

				break;

			case R.id.more_button:

				// Toggles the menu row and the button icon. The share row slides in from the right
				// when the menu opens and from the left when it closes.
				if (moreMenuLayout.getVisibility() == View.VISIBLE) {
					moreMenuLayout.setVisibility(View.GONE);
					// 设置更多按钮图标
					((ImageView) v)
							.setImageResource(R.drawable.home_video_more_off_selector);
					// 分享按钮的滑动动画
					animateSlide(shareButtonLayout, false);
				} else {
					moreMenuLayout.setVisibility(View.VISIBLE);
					((ImageView) v)
							.setImageResource(R.drawable.home_video_more_on_selector);
					// 分享按钮的滑动动画
					animateSlide(shareButtonLayout, true);
				}

				break;

			case R.id.no_network:
				// A retry from the no-network view only happens while no video is bound. Once
				// videoInfo exists, the tap does nothing.
				if (videoInfo == null) {
					noNetworkView.setVisibility(View.GONE);
					loadVideoDetail();
				}
				break;
			case R.id.v_detail_goaccount:
				if (videoInfo != null) {
					Intent intent = new Intent(this, OtherAccountInfoActivity.class);
					// Passes the uploader's userId under AppConstants.sessionIdKey, along with the
					// avatar and nickname.
					intent.putExtra(AppConstants.sessionIdKey, videoInfo.userId);
					intent.putExtra(AppConstants.avatarKey, videoInfo.avatar);
					intent.putExtra(AppConstants.nicknameKey, videoInfo.nickname);
					startActivity(intent);
				}
				break;

			case R.id.refrelish_comment_lytt:

				// Reloads the comments from the newest, as the first load does.
				if (ApiClient.getInstance().isLoggedIn()) {
					// Logged-in users also trigger scrollView.onLoad() after the request is sent.
					// Guests just re-request the list.
					needRefresh = false;
					loadCommentsIfNeeded();
					scrollView.onLoad();
				}else {
					loadBiuComments();
				}


				break;
			}
		}

		/**
		 * Builds the image options and finds every view. It then wires the scroll view, the
		 * comment list, the danmaku and the player listeners, and finally loads the intent and
		 * registers for bus events.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.video_detail_activity);
			intent = getIntent();
			
			context = this;

			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_snapshot)
					.showImageForEmptyUri(R.drawable.default_snapshot)
					.showImageOnFail(R.drawable.default_snapshot).cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			imageLoader = ImageLoader.getInstance();
			noExistsLayout = findViewById(R.id.no_exists_videolyt);
			accountLayout = findViewById(R.id.v_detail_goaccount);
			accountLayout.setOnClickListener(this);
			refreshProgress = (ProgressBar) findViewById(R.id.refresh_comment_pro);
			refreshCommentLayout =  findViewById(R.id.refrelish_comment_lytt);
			refreshCommentLayout.setOnClickListener(this);
			avatarView = (ImageView) findViewById(R.id.avatar_img);
			noBiuLayout = findViewById(R.id.no_biu_lyt);
			noNetworkView = findViewById(R.id.no_network);
			noNetworkView.setOnClickListener(this);
			loadingAnim = (ImageView) findViewById(R.id.loading_anim);
			commentHintLayout = (RelativeLayout) findViewById(R.id.comment_hint_lyt);
			commentCountView = findViewById(R.id.comment_count_tx);
			biuCountText = (TextView) findViewById(R.id.biu_count_tx);
			commentList = (ListViewForScrollView) findViewById(R.id.list_view);
		commentList.setDividerHeight(0);
		//设置拉伸模式 不拉伸
		commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);

			scrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);

			// Pull-to-refresh is off. Only the footer load-more is used, with LoadMoreCallback as
			// its listener.
			scrollView.setIsRefrelish(false);
			scrollView.addFootView();
			scrollView.setOnLoadListener(new LoadMoreCallback(this));

	        scrollView.setScrollViewListener( new ScrollViewListener(){

				@Override
				public void onStateChanged(CustomScrollView scrollView, int scrollState, int state) {
				}

				@Override
				public void onScrollChanged(CustomScrollView who, int l, int t, int oldl, int oldt) {
				}
			}); 

			commentAdapter = new CommentListAdapter(this, this, comments);
			commentList.setAdapter(commentAdapter);


			commentList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks the tapped comment commentExtended and writes it back at the same
					// position before redrawing. This relies on comments and the adapter's list
					// being in the same order.
					DanmakuItem commentInfo = (DanmakuItem) comments.get(position);
					commentInfo.commentExtended = true;
					commentAdapter.getItemList().set(position, commentInfo);
					commentAdapter.notifyDataSetChanged();
				}
			});
			
			locationLayout = (LinearLayout) findViewById(R.id.location_layout);
			locationText = (TextView) findViewById(R.id.location);  
			
 			backButton = (ImageView) findViewById(R.id.back_button);
			moreButton = (ImageView) findViewById(R.id.more_button);
			shareButton = (LinearLayout) findViewById(R.id.share_button_layout);
			danButton = (LinearLayout) findViewById(R.id.dan_button_layout);
			danActionText = (TextView) findViewById(R.id.dan_action_text);
			
			videoTitleText = (TextView) findViewById(R.id.video_title);
			tagContainer = (LinearLayout) findViewById(R.id.channel_container);
			nicknameText = (TextView) findViewById(R.id.nickname);
			timeText = (TextView) findViewById(R.id.time);
			// 更多按钮点击后显示的layout
			moreMenuLayout = (LinearLayout) findViewById(R.id.dan_button_layout);
			// 分享按钮layout
			shareButtonLayout = (LinearLayout) findViewById(R.id.share_button_layout);
			videoLayout = (VideoPlayerLayout) findViewById(R.id.video_layout);
			snapshotView = (ImageView) findViewById(R.id.player_snapshot);
			playProgress = (LeoProgress) findViewById(R.id.play_progress);
			playProgress.setProgessColor(getResources().getColor(R.color.main_green),getResources().getColor(R.color.progress_seconde_color));
			playButton = (ImageView) findViewById(R.id.play_button_3g);
			danmakuView = (LeoDanmakuView) findViewById(R.id.danmaku_player);

			danmakuView.setCallback(new DanmakuCallback(){

				@Override
				public void onFinish() {
                    // When a danmaku run finishes, it restarts only for launches from the video
                    // list and only while the play button is hidden.
                    if (fromVideoList && isNotPaused()) {
                        danmakuView.start(!danDisabled);
                    }

				}

			});
			

			loadingView = (ImageView) findViewById(R.id.loading_view);
			videoView = (LeoVideoView) findViewById(R.id.video_player);
			videoLayout.setOnTouchListener(new GestureListener(this));
			videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			videoView.getHolder().setFormat(PixelFormat.OPAQUE);
			videoView.setOnPreparedListener(new LeoMediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					// A parsed but unprepared danmaku set is prepared before playback. The
					// player's content duration is then taken from the danmaku length, cast from
					// long to int.
					if ((danmakuView.getParser() != null) && (!danmakuView.isPrepared())) {
						danmakuView.prepare();
					}
					videoView.setContentDuration((int) danmakuView.getDuration());
					startPlayback(mp);
				}


			});
			videoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					// Rewinds to 0 first. The idle reset below needs ready, meaning startPlayback
					// ran, but the play button shows either way. The progress bar is hidden only
					// when its ellipse width is positive, and the danmaku and progress return to 0
					// in every case.
					mp.seekTo(0);
					if (ready) {
						danmakuView.stop();
						playState = stateIdle;
						ready = false;
						removeProgressTask();
						playButton.setVisibility(View.VISIBLE);
					}else {
						playButton.setVisibility(View.VISIBLE);
					}

					if (playProgress.getEllipseWidth() > 0) {
						playProgress.setProgressState(false);
						playProgress.setVisibility(View.INVISIBLE);

					}
					danmakuView.seekTo((long)0);
					resetProgress();
				}
			});
			videoView.setOnStartPrepareListener(new LeoVideoView.OnStartPrepareListener() {
				@Override
				public void onStartPrepare(MediaPlayer mp) {
					// The spinner goes up whenever preparation starts. The cast requires
					// loadingView's background to be an AnimationDrawable.
					loadingView.setVisibility(View.VISIBLE);
					((AnimationDrawable) loadingView.getBackground())
							.start();
				}
			});

			videoView.setOnInfoListener(new OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Buffering events are ignored while idle. Otherwise buffering start stops the
					// danmaku and shows the spinner, and buffering end hides the spinner and
					// restarts the danmaku. Returning false leaves the event unhandled.
					if (playState != stateIdle) {
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							danmakuView.stop();
							loadingView.setVisibility(View.VISIBLE);
							((AnimationDrawable) loadingView
									.getDrawable()).start();
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							loadingView.setVisibility(View.GONE);

							danmakuView.start(!danDisabled);
						}
					}
					return false;
				}
			});
			videoView.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Three cases. With a network and a position past 0, the spinner shows with a
					// loading toast. With a network at position 0, the play button returns with an
					// error toast. Without a network, the danmaku stops and the state becomes
					// paused. Returning true marks the error handled, so the completion listener
					// is not called.
					ToastUtil toastUtil = new ToastUtil(context);
					if (AppUtils.isNetworkAvailable(context)) {
						if (mp.getCurrentPosition() > 0) {
							toastUtil.show("当前网络加载中",	true);
								loadingView.setVisibility(View.VISIBLE);
								((AnimationDrawable) loadingView
										.getDrawable()).start();

						} else {
							playButton.setVisibility(View.VISIBLE);
							toastUtil.show("视频加载出错",true);
						}
					} else {
						danmakuView.stop();
						playButton.setVisibility(View.VISIBLE);
						playState = statePaused;
						toastUtil.show(
								"没有可用的网络，请检查网络连接",
								true);
					}
					return true;
				}
			});

			backButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			danButton.setOnClickListener(this);
			// Must come after all views and listeners are set, because bindVideo and loadVideoDetail
			// use them.
			loadIntent(intent);
			// Registered after loadIntent, and unregistered in onDestroy. EventBus delivers
			// Boolean posts to onEvent below.
			EventBus.getDefault().register(this);

		}

		/**
		 * Stops progress updates before stopping the player, so ProgressUpdateTask is not left
		 * queued. Then it stops the danmaku and drops the bus registration.
		 */
		@Override
		protected void onDestroy() {
			removeProgressTask();
			videoView.stopPlayback();
			danmakuView.stop();
			EventBus.getDefault().unregister(this);
			super.onDestroy();
		}

		/**
		 * true pauses the player and false resumes it. The Boolean is unboxed, so a null post
		 * would throw.
		 */
		public void onEvent(Boolean mobileNetwork) {
			if (mobileNetwork) {
                videoView.pause();
			} else {
                videoView.resume();
			}
		}

		/**
		 * Reuses this instance for a new video. It resets the count and clears the shown comments.
		 * It swaps this.intent before loadIntent so that loadCommentsIfNeeded reads the new
		 * "biucount". Finally it passes the intent to the share API's response handler.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			needRefresh = true;
			this.intent = intent;
			biuCount = 0;
			if (comments != null) {
				comments.clear();
				commentAdapter.notifyDataSetChanged();
			}
			loadIntent(intent);
			super.onNewIntent(intent);
			BuiBuiAplication.getInstance().shareApi.handleWeiboResponse(intent, this);
		}

	    /**
	     * Codes 0, 1 and 2 each show a long toast for success, cancel or failure with the message.
	     * Any other code shows nothing.
	     */
	    @Override
	    public void onResponse(BaseResponse baseResp) {
	        switch (baseResp.errCode) {
	        case 0:
	            Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
	            break;
	        case 1:
	            Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
	            break;
	        case 2:
	            Toast.makeText(this, "fail" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
	            break;
	        }
	    }
	  

	}
