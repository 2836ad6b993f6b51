/*
 * Drives a video player's overlay UI across the four modes held in mode. Each enter or exit method
 * first checks mode, and also checks the busy flag or the running animators, before it changes
 * layout params, orientation or window flags. A transition therefore starts only from its expected
 * mode. The control bar is timed through a Handler that runs HideControlsTask two seconds after
 * the bar is shown. Sent danmaku appear as bubbles sliding across the video layout and are tracked
 * in animators until DanmakuAnimationListener passes them to the danmaku view.
 */
package com.leo.biubiu.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.danmaku.widget.LeoDanmakuView;
import com.leo.biubiu.emotion.EmojiData;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.EmoticonPanel;
import com.leo.biubiu.widget.LeoProgress;
import com.leo.biubiu.widget.LeoVideoView;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoPlayerView implements PlayerView {
	/**
	 * Holds the video and the bubble TextViews; the bubble listener removes each bubble from it.
	 */
	RelativeLayout videoLayout;
	LinearLayout danmaLayout;
	EmojiEditText danmaEdit;
	LeoDanmakuView danmakuView;
	public EmoticonPanel controller;
	private PlayerCallback callback;
	/**
	 * Running bubble AnimatorSets. They are added in addDanmakuBubble, removed by each bubble's
	 * end listener, and cancelled together by cancelAnimations.
	 */
	ArrayList animators = new ArrayList();
	/**
	 * Bound to the Looper of the thread that builds this view, so hideRunnable runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private TextView titleView;
	private ImageView snapshot;
	private ImageView addDanmaButton;
	private ImageView playButton;
	private ImageView muteButton;
	private ImageView fullScreenButton;
	private ImageView fullScreenBack;
	private ImageView smallBackButton;
	private LinearLayout controlBar;
	private ImageView loadingView;
	private ImageView danmaCloseButton;
	private RelativeLayout smallPlayLayer;
	private View progressBg;
	Activity activity;
	private LeoProgress progress;
	private LeoVideoView videoPlayer;
	/**
	 * showAnimator is replaced on each enterSmallMode; the exit methods and enterFullScreen refuse
	 * to run while either set is running.
	 */
	private AnimatorSet showAnimator = new AnimatorSet();
	private AnimatorSet hideAnimator = new AnimatorSet();
	
	private boolean loadingVisible = false;
	
	/**
	 * Top of videoLayout, captured when small or full-screen mode is entered. Entering zeroes the
	 * margins, so the exit methods restore this value as the top margin.
	 */
	private int savedTop = 0;
    // 0 normal, 1 small with input, 2 full screen, 3 full screen with input
    public int mode = 0;
    /**
     * Guards transitions. It is set at the start and cleared at the end, and in enterSmallMode it
     * is cleared by ShowAnimationListener after the animation.
     */
    boolean busy = false;
    
    /**
     * A single shared instance, so removeCallbacks drops exactly the pending hide.
     */
    private Runnable hideRunnable = new HideControlsTask(this);

	/**
	 * Looks up every child view by id. fullScreenBack and smallBackButton may be absent and get
	 * the back listener only when found. The layout's context must be an Activity, or the cast
	 * throws.
	 */
	public VideoPlayerView(View playerLayout, View.OnClickListener backListener) {
		activity = (Activity) playerLayout.getContext();
		addDanmaButton = (ImageView) playerLayout.findViewById(R.id.add_danma_button);
		danmaLayout = (LinearLayout) playerLayout.findViewById(R.id.add_danma_layout);
		danmaEdit = (EmojiEditText) playerLayout.findViewById(R.id.danma_edit_view);
		
		smallPlayLayer = (RelativeLayout) playerLayout.findViewById(R.id.small_play_layer);
		controlBar = (LinearLayout) playerLayout.findViewById(R.id.close_light_action);
		progressBg = playerLayout.findViewById(R.id.progress_bg);
		progress = (LeoProgress) playerLayout.findViewById(R.id.play_progress);
		snapshot = (ImageView) playerLayout.findViewById(R.id.player_snapshot);
		loadingView = (ImageView) playerLayout.findViewById(R.id.loading_view);
		videoLayout = (RelativeLayout) playerLayout.findViewById(R.id.video_layout);
		videoPlayer = (LeoVideoView) playerLayout.findViewById(R.id.video_player);
		playButton = (ImageView) playerLayout.findViewById(R.id.play_button_3g);
		fullScreenButton = (ImageView) playerLayout.findViewById(R.id.full_screen_button);
		muteButton = (ImageView) playerLayout.findViewById(R.id.mute_button);
		// The mute button starts hidden; enterFullScreen only changes its icon.
		muteButton.setVisibility(View.GONE);
		danmaCloseButton = (ImageView) playerLayout.findViewById(R.id.close_danma_button);
		fullScreenBack = (ImageView) playerLayout.findViewById(R.id.full_screen_back);
		
		if (fullScreenBack != null) {
			fullScreenBack.setOnClickListener(backListener);
		}
		
		titleView = (TextView) playerLayout.findViewById(R.id.full_video_title);
		danmakuView = (LeoDanmakuView) playerLayout.findViewById(R.id.danmaku_player);
		
		smallBackButton = (ImageView) playerLayout.findViewById(R.id.small_back_button);
		
		if (smallBackButton != null) {
			smallBackButton.setOnClickListener(backListener);
		}
		
	}

	/**
	 * Cancels every bubble still moving and empties the list. A cancelled AnimatorSet still calls
	 * onAnimationEnd, so each bubble's text is still posted to the danmaku view.
	 */
	public final synchronized void cancelAnimations() {
		for (Iterator iterator = animators.iterator(); iterator.hasNext();) {
			AnimatorSet set = (AnimatorSet) iterator.next();
			set.cancel();
		}

		animators.clear();
	}

	/**
	 * Builds a one-line emoji TextView for the sent text and pins it to the top right of
	 * videoLayout. It then slides the bubble left by the layout's width over 4.5 s at constant
	 * speed.
	 */
	public final void addDanmakuBubble(int colorResId, String text) {
		TextView textView = new TextView(activity);
		int emojiSize = BuiBuiAplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.emoji_size);
		textView.setText(EmojiData.getEmojiText(activity, text, emojiSize));
		
		// The default input color shows as input_white, and any other value copies the edit
		// field's current text colors, so colorResId only picks between those two.
		if (colorResId == R.color.input_default_color) {
			textView.setTextColor(activity.getResources().getColor(R.color.input_white));
		} else {
			textView.setTextColor(danmaEdit.getTextColors());
		}
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
				.getDimension(R.dimen.biu_text_size));
		textView.setBackgroundResource(R.drawable.biu_paopao);
		
		// The bubble starts at the top right.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 1;
		params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 1;
		// A long text is cut at its start, so its end stays visible on the single line.
		textView.setEllipsize(TextUtils.TruncateAt.START);
		textView.setSingleLine(true);

		videoLayout.addView(textView, params);

		ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X,
				-videoLayout.getWidth());
		animator.setDuration(4500L);
		animator.setInterpolator(new LinearInterpolator());

		// Y is three rows down, each row being the biu text size plus 6 px; with 40 px text that
		// is (40 + 6) * 3 = 138 px.
		textView.setY((activity.getResources().getDimension(R.dimen.biu_text_size) + 6.0F) * 3);
		// setX runs before start, so the animation begins from this position, because a one-value
		// ObjectAnimator reads its start value from the property when it starts.
		textView.setX(-activity.getResources().getDimensionPixelSize(R.dimen.new_dan_anim_offset));

		AnimatorSet set = new AnimatorSet();
		set.play(animator);
		set.start();
		animators.add(set);
		set.addListener(new DanmakuAnimationListener
				(this, textView, text, emojiSize, set));
	}

	public final void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	/**
	 * The panel receives danmaLayout as its toolbar, so a null controller throws here.
	 */
	public final void setDanmakuController(EmoticonPanel controller) {
		this.controller = controller;
		this.controller.setToolbarView(danmaLayout);
	}
	
	/**
	 * Showing slides the bar down over 150 ms and shows the play button. Outside mode 0 it also
	 * shows the add-danmaku button and the progress, then queues the auto-hide for 2 s later.
	 * Hiding slides the bar back up and hides those views. It sets the play button's visibility by
	 * whether the video is playing.
	 */
	public final void setControlsVisible(boolean visible) {
		if (visible) {
			controlBar.setVisibility(View.VISIBLE);
			
			TranslateAnimation animation = new TranslateAnimation(0.0F,
					0.0F, -controlBar.getHeight(), 0.0F);
			animation.setDuration(150L);
			controlBar.startAnimation(animation);
			
			if (!loadingVisible || loadingView.getVisibility() != View.VISIBLE) {
				playButton.setVisibility(View.VISIBLE);
			}
			
			if (mode != 0) {
				addDanmaButton.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				progressBg.setVisibility(View.VISIBLE);
			}
			
			// The icon follows the player state: pause while playing, play otherwise.
			if (this.videoPlayer.isPlaying()) {
				this.playButton.setImageResource(R.drawable.full_pause_button_selector);
			} else {
				this.playButton.setImageResource(R.drawable.full_play_button_selector);
			}
			
			// Unlike scheduleHideControls, this does not remove a pending hide first.
			this.handler.postDelayed(this.hideRunnable, 2000L);
		} else {
			controlBar.setVisibility(View.GONE);
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
					0.0F, -this.controlBar.getHeight());
			animation.setDuration(150L);
			animation.setAnimationListener(new ControlsAnimationListener(this));
			controlBar.startAnimation(animation);
			
			if (mode != 0) {
				addDanmaButton.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				progressBg.setVisibility(View.GONE);
			}
			
			// While playing, the button is GONE; when stopped it is INVISIBLE and keeps its space.
			if (videoPlayer.isPlaying()) {
				playButton.setVisibility(View.GONE);
				playButton.setImageResource(R.drawable.full_pause_button_selector);
			} else {
				playButton.setVisibility(View.INVISIBLE);
				playButton.setImageResource(R.drawable.full_play_button_selector);
			}
		}
	}
	
	/**
	 * Runs only from mode 0 and only when not busy. It switches to mode 1 and zeroes the
	 * videoLayout margins, then animates the player up to the top over 300 ms.
	 * ShowAnimationListener then shows the input row and clears busy, so the method returns while
	 * busy is still true.
	 */
	public final boolean enterSmallMode() {
		if (busy)
			return false;

		if (videoPlayer == null || mode != 0) {
			return false;
		}

		busy = true;
		
		mode = 1;
		
		if (controller != null) {
			controller.resetPanelState();
		}
		
		videoLayout.setClickable(true);
		
		if (smallBackButton != null) {
			smallBackButton.setVisibility(View.VISIBLE);
		}
		
		addDanmaButton.setVisibility(View.GONE);
		fullScreenButton.setVisibility(View.GONE);
		savedTop = videoLayout.getTop();
		
		RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		playerParams.setMargins(0, 0, 0, 0);
		videoLayout.setLayoutParams(playerParams);
		
		// translationY starts at the old top so the player stays in place after its margin drops
		// to 0. If it sat 200 px down, it starts at 200 and moves to 0.
		ObjectAnimator topAnim = ObjectAnimator.ofFloat(videoLayout, View.TRANSLATION_Y, new float[] { savedTop, 0 });
		smallPlayLayer.setVisibility(View.VISIBLE);
		smallPlayLayer.setAlpha(1.0F);
		showAnimator = new AnimatorSet();
		showAnimator.playTogether(topAnim);
		showAnimator.setDuration(300L);
		showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		showAnimator.addListener(new ShowAnimationListener(this));
		showAnimator.start();
		
		return true;
	}

	/**
	 * Undoes enterSmallMode in one step. It restores the saved top margin, hides the input row and
	 * the small layer, resets the emoticon panel, and returns to mode 0. It returns false with no
	 * change if not in mode 1, while an animation runs, or while busy.
	 */
	public final boolean exitSmallMode() {
		if (videoPlayer == null || mode != 1)
		    return false;
		
		if (hideAnimator.isRunning() || showAnimator.isRunning())
			return false;
		
		if (busy) {
			return false;
		}
		busy = true;
		videoLayout.setClickable(false);
		if (smallBackButton != null) {
			smallBackButton.setVisibility(View.GONE);
		}
		addDanmaButton.setVisibility(View.VISIBLE);
		addDanmaButton.setImageResource(R.drawable.home_biu_out17);
		fullScreenButton.setVisibility(View.VISIBLE);
	    
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
	    layoutParams.setMargins(0, savedTop, 0, 0);
	    videoLayout.setLayoutParams(layoutParams);
	    
	    smallPlayLayer.setVisibility(View.GONE);
	    mode = 0;
	    
	    this.danmaLayout.setVisibility(View.GONE);
	    
	    if (controller != null) {
	    	controller.hideFooterAndPopup();
	    	controller.resetToolbarIcons(0);
	    	controller.resetPanelState();
	    }

	    Logger.info("kwd", "　普通发ＢＩＵ　clearMode");
	    
	    AppConstants.danmakuInputShown = false;
	    busy = false;
	    return true;
	}

	/**
	 * Runs only from mode 0 and only with no show or hide animation running. It forces sensor
	 * landscape and sets the fullscreen window flag. It then lays out the player, progress bar and
	 * play button again. Unlike small mode, it neither checks nor sets busy.
	 */
	public final void enterFullScreen() {
		if (videoPlayer == null || mode != 0)
		    return;
		
		if (hideAnimator.isRunning() || showAnimator.isRunning())
			return;
		
		addDanmaButton.setImageResource(R.drawable.full_screen_biu);
		
		SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "vieo_play_full");
		
		AppConstants.fullScreenMode = 1;
		mode = 2;
		videoLayout.setClickable(true);
		savedTop = videoLayout.getTop();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// FLAG_FULLSCREEN hides the status bar.
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		
		RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		// The small layer's measured height becomes the player height; an unmeasured layer (height
		// 0) leaves the height unchanged.
		if (smallPlayLayer.getHeight() > 0)
			playerParams.height = smallPlayLayer.getHeight();
		playerParams.setMargins(0, 0, 0, 0);
		videoLayout.setLayoutParams(playerParams);
		
		// Taking the min and max makes the sizes independent of whether the metrics report
		// portrait or landscape.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		int shorter = Math.min(width, height);
		int longer = Math.max(width, height);
		
		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progress.getLayoutParams();
		// The progress width is 4/3 of the shorter side, 1440 px on a 1080 x 1920 display. The
		// bottom margin is half the background height minus the bar's height, so a 60 px
		// background and a 4 px bar give 26 px.
		progressParams.width = shorter * 4 / 3;
		progressParams.setMargins(0, 0, 0, 
				activity.getResources().getDimensionPixelSize(R.dimen.full_screen_progress_bg_height) / 2 - progressParams.height);
		progress.setLayoutParams(progressParams);
		
		progress.setVisibility(View.GONE);
		progressBg.setVisibility(View.GONE);
		addDanmaButton.setVisibility(View.GONE);
		this.controlBar.setVisibility(View.INVISIBLE);
		
		if (fullScreenButton != null) {
			fullScreenButton.setVisibility(View.GONE);
		}
		
		if (videoPlayer.isPlaying()) {
			playButton.setVisibility(View.GONE);
			playButton.setImageResource(R.drawable.full_pause_button_selector);
		} else {
			playButton.setVisibility(View.INVISIBLE);
			playButton.setImageResource(R.drawable.full_play_button_selector);
		}
		
		if (callback != null) {
			if (callback.isMuted()) {
				muteButton.setImageResource(R.drawable.video_voice_off_selector);
			} else {
				muteButton.setImageResource(R.drawable.video_voice_on_selector);
			}
			
			if (callback.isDanmakuHidden()) {
				danmaCloseButton.setImageResource(R.drawable.video_dan_off_selector);
			} else {
				danmaCloseButton.setImageResource(R.drawable.video_dan_on_selector);
			}
		}
		
		// When set, snapshot's tag holds an ImageView whose own Boolean tag marks whether it is a
		// real snapshot. False swaps in plain black, and exitFullScreen restores that ImageView's
		// drawable.
		ImageView background = (ImageView) snapshot.getTag();
		
		if (background != null) {
			Boolean isSnapshot = (Boolean) background.getTag();
			if (isSnapshot != null && !isSnapshot.booleanValue()) {
				snapshot.setImageDrawable(new ColorDrawable(Color.BLACK));
			}
		}
		
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
		buttonParams.width = activity.getResources().getDimensionPixelSize(R.dimen.full_play_button_width);
		buttonParams.height = activity.getResources().getDimensionPixelSize(R.dimen.full_play_button_width);
		// Drops CENTER_IN_PARENT for ALIGN_PARENT_LEFT and ALIGN_PARENT_BOTTOM; exitFullScreen
		// reverses this.
		buttonParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The left margin centers the button in the strip left of the centered progress bar. With
		// a longer side of 1920, a 1440 progress bar and a 100 px button, ((1920 - 1440) / 2 -
		// 100) / 2 = 70 px.
		buttonParams.setMargins(((longer - progressParams.width) / 2 - buttonParams.width) / 2, 0, 0, 0);
		
		if (callback != null) {
			// getVideoInfo() must return a non-null value here.
			titleView.setText(callback.getVideoInfo().title);
		}
	}

	/**
	 * Runs only from mode 2. It also refuses while animations run or while the small layer's alpha
	 * is below fully opaque. It restores the fixed player height and the saved top margin, a
	 * full-width progress bar and a centered play button. It then switches back to portrait
	 * orientation and clears the fullscreen flag.
	 */
	public final boolean exitFullScreen() {
		if (videoPlayer == null || mode != 2) {
		    return false;
		}
		
		if (hideAnimator.isRunning() || showAnimator.isRunning()) {
			return false;
		}
		
		if (smallPlayLayer.getAlpha() != 1.0F) {
			return false;
		}
		
		addDanmaButton.setImageResource(R.drawable.home_biu_out17);
		AppConstants.fullScreenMode = 0;
		mode = 0;
		videoLayout.setClickable(false);
		
		RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
		playerParams.height = activity.getResources().getDimensionPixelSize(R.dimen.video_player_height);
		playerParams.setMargins(0, this.savedTop, 0, 0);
		videoLayout.setLayoutParams(playerParams);
		
		RelativeLayout.LayoutParams progressParams  = (RelativeLayout.LayoutParams)progress.getLayoutParams();
		// getWidth() returns the last laid-out width, because the new params have not been laid
		// out yet.
		progressParams.width = videoLayout.getWidth();
		progressParams.setMargins(0, 0, 0, 0);
		progress.setLayoutParams(progressParams);
		
		progress.setVisibility(View.VISIBLE);
		progressBg.setVisibility(View.GONE);
		smallPlayLayer.setVisibility(View.GONE);
		smallPlayLayer.setBackgroundColor(Color.rgb(232, 232, 232));
		controlBar.setVisibility(View.GONE);
		danmaLayout.setVisibility(View.GONE);
		// The pending hide is removed first. setControlsVisible(false) then runs with mode already
		// 0, so it leaves the add-danmaku button and progress visibility alone.
		cancelHideControls();
		
		setControlsVisible(false);
		playButton.setImageResource(R.drawable.play_button_selector);
		
		// The play button shows only when the video is stopped and not loading.
		if (!videoPlayer.isPlaying() && loadingView.getVisibility() != View.VISIBLE) {
			playButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.GONE);
		}
		
		addDanmaButton.setVisibility(View.VISIBLE);
		
		ImageView background = (ImageView) snapshot.getTag();
		
		if (background != null) {
			snapshot.setImageDrawable(background.getDrawable());
		}
		
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
		buttonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		buttonParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Clears the full-screen alignment rules and centers the button again, reversing
		// enterFullScreen.
		buttonParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
		buttonParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		if (fullScreenButton != null) {
			fullScreenButton.setVisibility(View.VISIBLE);
		}
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		
		return true;
	}
	
	/**
	 * Moves from full screen to full screen with input, mode 2 to 3. It shows the emoticon footer
	 * and input row, opens the keyboard, hides every control, stops the auto-hide, and then
	 * notifies the callback. busy is set and cleared within this call.
	 */
	public final void enterClearMode() {
        if (videoPlayer == null || mode != 2) {
            return;
        }
        
        if (busy) {
            return;
        }
        
        busy = true;
        
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_Biu");
        
        AppConstants.fullScreenBiuUsed = true;
        
        // danmaLayout is shown only when a controller is set.
        if (controller != null) {
        	controller.showFooter();
    		danmaLayout.setVisibility(View.VISIBLE);
    		controller.resetPanelState();
    	}
        
        mode = 3;
        AppUtils.showSoftKeyboard(activity, danmaEdit);
        addDanmaButton.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        progressBg.setVisibility(View.GONE);
        cancelHideControls();
        
        if (callback != null) {
        	callback.onClearModeEntered();
        }
        
        busy = false;
        AppConstants.danmakuInputShown = true;
    }
	
	/**
	 * Moves back from mode 3 to 2. It closes the emoticon footer and popup, resets the panel's
	 * icons and state, and hides the input row.
	 */
	public final void exitClearMode() {
		if (videoPlayer == null || mode != 3 || busy) {
			return;
		}
		busy = true;
		mode = 2;
		if (controller != null) {
			controller.hideFooterAndPopup();
			controller.resetToolbarIcons(0);
			controller.resetPanelState();
		}
		danmaLayout.setVisibility(View.GONE);
		
		// The activity must be a BuiBuiBaseActivity; the callback is skipped while its
		// network-change dialog is showing.
		if (callback != null && !((BuiBuiBaseActivity) activity).getNetChangeDialogIsShowing()) {
			callback.onClearModeExited();
		}
		
		AppConstants.danmakuInputShown = false;
		busy = false;
	}
	
	/**
	 * Any state other than VISIBLE, including INVISIBLE after enterFullScreen, counts as hidden.
	 */
	public final void toggleControls() {
        if (controlBar.getVisibility() != View.VISIBLE) {
            setControlsVisible(true);
        } else {
            setControlsVisible(false);
        }
    }
	
	/**
	 * Removing first keeps a single pending hide, so each call restarts the 2 s wait.
	 */
	public final void scheduleHideControls() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000L);
    }
    
    public final void cancelHideControls() {
        handler.removeCallbacks(hideRunnable);
    }
	
	/**
	 * True for the modes that show the danmaku input, 1 and 3.
	 */
	public final boolean isCompact() {
        return mode == 1 || mode == 3;
    }
    
    /**
     * True for the full-screen modes, 2 and 3.
     */
    public final boolean isFullScreen() {
	    return mode == 2 || mode == 3;
	}
}
