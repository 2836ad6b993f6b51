/*
 * Shows one category's videos in a scrolling list player, with a channel header on top, and lets
 * the user join or leave the category, send danmaku, and switch the player between its modes.
 * onCreate reads the CategoryInfo from the intent, builds the header, the VideoPlayerView
 * controller and the VideoListPlayer, then requests page 0 with this activity as the callback.
 * Results flow through onVideoDataLoadFinished or onError into showVideoList, and both fall back
 * to JsonStore's cached list when nothing has been loaded yet. Player mode, the guide overlay and
 * the favorite buttons are kept in step through fields shared by these handlers and by static
 * AppConstants flags. EventBus is registered at the end of onCreate and unregistered in onDestroy,
 * and the onEvent methods receive its posts.
 */
package com.leo.biubiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.player.IndexListener;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.player.VideoPlayerView;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.video.recorder.other.FFmpegRecorderActivity;
import com.leo.biubiu.video.recorder.other.UploadEvent;
import com.leo.biubiu.widget.ChannelHeader;
import com.leo.biubiu.widget.EmoticonPanel;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.ListRefreshListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The API requests in onCreate and onRefresh pass this activity as their listener, and so do the
 * list player, the controller and the emoticon panel, so the results of all of them come back to
 * the overrides below.
 */
public class FindVideoListActivity extends BuiBuiBaseActivity implements View.OnClickListener,
		VideoErrorListener, IndexListener, ListRefreshListener, GestureHelper,
		IWeiboHandler.Response {

	/**
	 * Whether the user has joined this category. bindChannelInfo sets it from isJoinedCircle, and
	 * it chooses both the styling in refreshJoinedStatus and the branch taken in
	 * onFavoriteClicked.
	 */
	Boolean joined = false;
	/**
	 * Read only in onEvent(Integer), and cleared there once a status of 0 arrives.
	 */
	boolean pendingPlayback = false;
	/**
	 * Taken from the intent extra, and true when the extra is absent. It picks the API call in
	 * onCreate and allows the cache fallback in onVideoDataLoadFinished.
	 */
	private boolean requestAll = true;
	private DisplayImageOptions snapshotOptions;
	private ImageLoader imageLoader;
	private View videoTypeView;
	private ImageView loadingAnim;
	private ImageView emptyIcon;
	private View dividerView;
	/**
	 * Guide progress, loaded from SettingsPrefs. showVideoList shows the overlay only while this
	 * is below 2, and dismissGuide raises it by 3, so the overlay is not shown again for the rest
	 * of this activity.
	 */
	private int guideStep = 0;
	/**
	 * A value of 0 means the divider has not been measured yet, so onIndexChanged reads getY once
	 * and keeps it.
	 */
	private float dividerY = 0;
	private float favoriteButtonY = -1;
	EmoticonPanel biuController;
	private View rootView;
	VideoListPlayer videoListAdapter;
	CategoryInfo category;
	EmojiEditText danmaEditView;
	ChannelHeader channelHeader;
	VideoPlayerView fullScreenController;
	RelativeLayout titleBar;
	private TextView topVideoTypeText;
	private LinearLayout titleFavoriteButton, guidFavoriteButton;

	/**
	 * A requestType of 0 replaces the list and rebinds the header, while any other value appends.
	 * A null or empty page marks the footer as fully loaded. It hides the list only if nothing was
	 * loaded before, and it returns before the guide or loading-animation handling.
	 */
	private void showVideoList(ArrayList videos, int requestType) {
		// This runs first, so the refresh indicator stops even when the page turns out to be
		// empty.
		videoListAdapter.stopRefreshing();

		if (videos == null || videos.size() == 0) {
			videoListAdapter.getListView().getFootView().setLoadOver();
			if (videoListAdapter.getVideoList().size() == 0) {
				videoListAdapter.setListVisibility(View.GONE);
			}
			return;
		}

		if (requestType == 0) {
			bindChannelInfo();
			videoListAdapter.setVideos(videos);

			// The size is checked after setVideos, because the list now holds only the new page.
			if (videoListAdapter.getVideoList().size() > 0) {
				// The delayed play task runs only after a replacing load, 400 ms later.
				new Handler().postDelayed(new FindVideoListPlayFirstTask(this), 400);
			}
		} else {
			videoListAdapter.appendVideos(videos);
		}

		// Visibility depends on the adapter's whole list, not on this page, so an appended page
		// keeps an already filled list visible.
		if (videoListAdapter.getVideoList().size() == 0) {
			videoListAdapter.setListVisibility(View.GONE);
		} else {
			videoListAdapter.setListVisibility(View.VISIBLE);
		}

		// The overlay comes back on every non-empty load while guideStep is 0 or 1. At step 1 the
		// add-guide layout replaces the guide image.
		if (videos != null && videos.size() > 0 && guideStep < 2) {
			videoTypeView.setVisibility(View.VISIBLE);
			videoTypeView.setOnClickListener(this);

			if (guideStep == 1) {
				videoTypeView.findViewById(R.id.biu_guide_img).setVisibility(
						View.GONE);
				videoTypeView.findViewById(R.id.add_guide_layout)
						.setVisibility(View.VISIBLE);
			}
		}

		// The loading animation shown at creation or on a retry ends once the data is on screen.
		if (loadingAnim.getVisibility() == View.VISIBLE) {
			setLoadingVisible(false);
		}
	}

	/**
	 * The drawable of loadingAnim must be an AnimationDrawable, or the cast throws
	 * ClassCastException. The animation is started and stopped together with the visibility, so it
	 * does not run while hidden.
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingAnim.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingAnim.getDrawable()).start();
		} else {
			loadingAnim.setVisibility(View.GONE);
			((AnimationDrawable) loadingAnim.getDrawable()).stop();
		}
	}

	@Override
	public final void onDoubleClick() {
		// Only mode 2, the mode that onBackPressed leaves through exitFullScreen, passes double
		// taps to the list player.
		if (fullScreenController.mode == 2) {
			videoListAdapter.onFullScreenDoubleClick();
		}
	}

	@Override
	public final void onSingleClick() {
		// A single tap toggles playback in every mode.
		videoListAdapter.togglePlayPause();
	}

	/**
	 * Category list results are ignored here.
	 */
	@Override
	public void onCategoryDataLoadFinished(ArrayList categoryList) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three favorite buttons run the same join or quit logic. Only the guide's button also
		// closes the guide overlay.
		case R.id.title_favorate_button:
		case R.id.favorate_button:
		case R.id.guid_favorate_button:
			onFavoriteClicked();
			if (v.getId() == R.id.guid_favorate_button) {
				dismissGuide();
			}
			break;
		case R.id.arrow_down:
			// lines stays 0 if the reflective read finds no field or fails. The else branch below
			// then collapses to 2 lines.
			int lines = 0;
			// TextView.getMaxLines exists from API 16 (JELLY_BEAN). Older systems read a private
			// field by reflection instead.
			if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
				lines = channelHeader.getChannelDetail().getMaxLines();
			} else {
				Field mMaximum = null;
				try {
					mMaximum = channelHeader.getClass().getDeclaredField(
							"mMaximum");
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				if (null != mMaximum) {
					mMaximum.setAccessible(true);
					try {
						lines = mMaximum.getInt(channelHeader);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}

			if (lines == 2) {
				channelHeader.getChannelDetail().setMaxLines(5);
				channelHeader.getArrowDownButton().setImageResource(
						R.drawable.arrow_up);
			} else {
				channelHeader.getChannelDetail().setMaxLines(2);
				channelHeader.getArrowDownButton().setImageResource(
						R.drawable.arrow_down);
			}
			break;
		case R.id.user_icon:
		case R.id.user_nickname:
			// Opens the category owner's profile, passing the userId, avatar index and nickname
			// stored in category.
			Intent intent = new Intent(this, OtherAccountInfoActivity.class);
			intent.putExtra(AppConstants.sessionIdKey, category.userId);
			intent.putExtra(AppConstants.avatarKey, category.avatarIndex);
			intent.putExtra(AppConstants.nicknameKey, category.nickname);
			startActivity(intent);
			break;
		case R.id.emty_icon:
			// The empty icon acts as a retry. The loading animation is shown only when nothing is
			// listed, and onRefresh then requests page 0.
			if (videoListAdapter.getVideoList().size() == 0) {
				setLoadingVisible(true);
			}
			onRefresh();
			break;
		case R.id.video_type_x:
			dismissGuide();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.close_danma_button:
			// The analytics event is logged only when toggleDanmaku returns true. The hide timer
			// of the controls is restarted either way.
			if (videoListAdapter.toggleDanmaku()) {
				SdkWrapper.addEvent(BuiBuiAplication.getInstance(),
						"vieo_play_full", "full_Biu_close");
			}

			fullScreenController.scheduleHideControls();
			break;
		case R.id.share_button:
			SdkWrapper.addEvent(BuiBuiAplication.getInstance(),
					"vieo_play_full", "full_share");
			// The share dialog is for the item at the current index, and the controls are hidden
			// so they do not cover it.
			videoListAdapter.showItemDialog(videoListAdapter.getCurrentIndex());
			fullScreenController.setControlsVisible(false);
			break;
		case R.id.small_back_button:
			// When the panel reports closed, only the soft keyboard is hidden. Otherwise the same
			// layered back handling as the system back key runs.
			if (biuController != null && biuController.isPanelClosed()) {
				AppUtils.hideSoftKeyboardQuietly(this);
			} else {
				onBackPressed();
			}
			break;
		case R.id.full_screen_button:
			// Full screen is entered only from mode 0 and when getLoadCount returns 0. The flags
			// below are still set when either check fails.
			if (fullScreenController != null
					&& fullScreenController.mode == 0
					&& videoListAdapter.getLoadCount() == 0) {
				// 当播放的是列表最后一个，点击进入全屏后隐藏推荐列表
				if (videoListAdapter.getCurrentPosition() == videoListAdapter
						.getListView().getCount() - 2) {
					videoListAdapter.getListView().setVisibility(View.GONE);
				}

				// The title bar is hidden before the controller switches, and the exit paths show
				// it again.
				titleBar.setVisibility(View.GONE);
				fullScreenController.enterFullScreen();
			}
			// These flags are set on every tap, even when full screen was not entered. onResume
			// reads isFullScreen to choose its delay.
			AppConstants.videoPageState = 1;
			AppConstants.isFullScreen = true;
			break;
		case R.id.full_screen_back:
			if (fullScreenController != null) {
				if (fullScreenController.mode == 2) {
					// The title bar and the list are restored only if exitFullScreen reports
					// success. resetPlayerState runs whenever the controller exists, so the next
					// onResume uses the shorter 300 ms delay.
					if (fullScreenController.exitFullScreen()) {
						titleBar.setVisibility(View.VISIBLE);

						if (videoListAdapter.getListView().getVisibility() != View.VISIBLE) {
							videoListAdapter.getListView().setVisibility(
									View.VISIBLE);
						}
					}
				}

				resetPlayerState();
			}

			break;

		case R.id.mute_button:
			// The mute toggle also restarts the controls' hide timer.
			videoListAdapter.toggleMute();
			fullScreenController.scheduleHideControls();
			break;
		case R.id.goto_recorder_img:
			AppUtils.openRecorder(category, FindVideoListActivity.this,
					videoListAdapter);
			break;
		case R.id.biu_button:
			// Sends the typed danmaku for the current item's id and owner.
			// FindVideoListResultCallback handles the result.
			biuController.sendMessage(videoListAdapter.getCurrentItem().id,
					videoListAdapter.getCurrentItem().userId, danmaEditView,
					new FindVideoListResultCallback(this));
			break;
		case R.id.add_danma_button:
			// A logged-out user gets the login dialog with FindVideoListLoginCallback. If the
			// player layout is not visible, updatePlayingItem runs first. Both branches then move
			// mode 0 into small mode, hiding the title bar, and mode 2 into clear mode.
			if (!ApiClient.getInstance().isLoggedIn()) {
				AppUtils.showLoginDialog(this, null,
						new FindVideoListLoginCallback(this), videoListAdapter);
			} else if (videoListAdapter.getPlayerLayout().getVisibility() == View.VISIBLE) {
				if (fullScreenController.mode == 0) {
					if (fullScreenController.enterSmallMode()) {
						if (videoListAdapter.getCurrentPosition() == videoListAdapter
								.getListView().getCount() - 2) {
							videoListAdapter.getListView().setVisibility(
									View.GONE);
						}

						titleBar.setVisibility(View.GONE);
					}
				} else if (fullScreenController.mode == 2) {
					fullScreenController.enterClearMode();
				}
			} else {
				videoListAdapter.updatePlayingItem();
				if (fullScreenController.mode == 0) {
					if (fullScreenController.enterSmallMode()) {
						if (videoListAdapter.getCurrentPosition() == videoListAdapter
								.getListView().getCount() - 2) {
							videoListAdapter.getListView().setVisibility(
									View.GONE);
						}

						titleBar.setVisibility(View.GONE);
					}
				} else if (fullScreenController.mode == 2) {
					fullScreenController.enterClearMode();
				}
			}
			break;
		}
	}

	/**
	 * The checks run in order: logged out, the count of "6" while not joined, joined, a request
	 * already in flight, and only then a new join request.
	 */
	private void onFavoriteClicked() {
		if (ApiClient.getInstance().isLoggedIn()) {
			// favoriteCount is compared as a String. At exactly "6" joined, and not joined here, a
			// dialog is shown instead of a join request.
			if (AppConstants.accountCounts.favoriteCount.equals("6") && !joined) {
				TwoButtonDialog dialog = new TwoButtonDialog(this);
				dialog.setContent(getString(R.string.add_favorate_dialog_content));
				dialog.setIcon(R.drawable.dialog_icon_2);
				dialog.setButtonTexts(
						getString(R.string.add_favorate_dialog_button1),
						getString(R.string.add_favorate_dialog_button2));
				dialog.setButtonBackgrounds(R.drawable.dialog_button1_selector,
						R.drawable.dialog_button2_selector);
				dialog.setPositiveListener(new FindVideoListDialogDismissListener(this));
				dialog.setNegativeListener(new FavoriteDialogClickListener(this, this));
				dialog.show();
			} else if (joined) {
				// Quitting while favoriteCount is "1" asks for confirmation first. Any other count
				// quits at once.
				if (AppConstants.accountCounts.favoriteCount.equals("1")) {
					TwoButtonDialog dialog = new TwoButtonDialog(this);
					dialog.setIcon(R.drawable.dialog_icon_2);
					dialog.setContent(getString(R.string.fa_dialog_last_item));
					dialog.setButtonTexts(
							getString(R.string.fa_dialog_cancel),
							getString(R.string.fa_dialog_quit));
					dialog.setPositiveListener(new FindVideoListDismissListener(this));
					dialog.setNegativeListener(new FindVideoListQuitCircleListener(this));
					dialog.show();
				} else {
					quitCircle();
				}
			} else if (favoriteBusy) {
				Logger.info("addfav", "加入圈子被拦截");
			} else {
				// The busy flag and the spinner are set before the request is sent, so that
				// repeated taps reach the branch above instead of sending a duplicate.
				favoriteBusy = true;
				setFavoriteLoading(true);

				Logger.info("addfav", "加入操作");
				SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "join",
						"join");
				// The join request is sent with the session id and the category id.
				// FavoriteAddCallback receives the outcome.
				ApiClient.getInstance().createLikeCategory(
						ApiClient.getSessionId(), category.id,
						new FavoriteAddCallback(this));
			}
		} else {
			// Unlike add_danma_button, this login dialog gets no callback.
			AppUtils.showLoginDialog(this, null, null, videoListAdapter);
		}
	}

	/**
	 * Swaps the icon and text for a progress spinner on the title and header favorite buttons, but
	 * not on the guide button. Turning the spinner off also restyles the buttons from joined.
	 */
	final void setFavoriteLoading(boolean isVisible) {
		if (isVisible) {
			titleFavoriteButton.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.GONE);
			titleFavoriteButton.findViewById(R.id.favorate_button_text)
					.setVisibility(View.GONE);
			titleFavoriteButton.findViewById(R.id.favorate_loading_pro)
					.setVisibility(View.VISIBLE);

			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.GONE);
			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_button_text)
					.setVisibility(View.GONE);
			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_loading_pro)
					.setVisibility(View.VISIBLE);
		} else {
			titleFavoriteButton.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.VISIBLE);
			titleFavoriteButton.findViewById(R.id.favorate_button_text)
					.setVisibility(View.VISIBLE);
			titleFavoriteButton.findViewById(R.id.favorate_loading_pro)
					.setVisibility(View.GONE);

			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.VISIBLE);
			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_button_text)
					.setVisibility(View.VISIBLE);
			channelHeader.getFavoriteButton()
					.findViewById(R.id.favorate_loading_pro)
					.setVisibility(View.GONE);

			refreshJoinedStatus();
		}
	}

	/**
	 * Does a linear search of AppConstants.cachedList for an entry whose id equals category.id. It
	 * returns false when the list or the category is null, and also when the list is empty.
	 */
	private boolean isJoinedCircle() {
		if (AppConstants.cachedList == null || category == null)
			return false;

		for (CategoryInfo info : AppConstants.cachedList) {
			if (info.id.equals(category.id))
				return true;
		}

		return false;
	}

	/**
	 * Clears isFullScreen, which onResume reads to choose its delay, and sets videoPageState back
	 * to 1.
	 */
	private static void resetPlayerState() {
		AppConstants.videoPageState = 1;
		AppConstants.isFullScreen = false;
	}

	/**
	 * Uses the same favoriteBusy guard and spinner as the join path. FavoriteRemoveCallback
	 * receives the result of the delete request.
	 */
	final void quitCircle() {
		if (favoriteBusy) {
			Logger.info("addfav", "取消圈子被拦截");
		} else {
			favoriteBusy = true;
			setFavoriteLoading(true);

			Logger.info("addfav", "取消操作");
			SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "quit",
					"quit");
			ApiClient.getInstance().deleteLikeCategory(
					ApiClient.getSessionId(), category.id, 0,
					new FavoriteRemoveCallback(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 授权的 Activity 必须重写 onActivityResult
		if (BuiBuiAplication.getInstance ().ssoHandler != null) {
			// The callback is forwarded only while the application holds an ssoHandler.
			BuiBuiAplication.getInstance ().ssoHandler.authorizeCallBack(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Each back press undoes one layer: small mode, full screen, clear mode, then the guide
		// overlay, and only then the default behavior. Closing the overlay here saves guideStep
		// without the increase that dismissGuide applies.
		if (fullScreenController.mode == 1) {
			titleBar.setVisibility(View.VISIBLE);
			fullScreenController.exitSmallMode();
		} else if (fullScreenController.mode == 2) {
			titleBar.setVisibility(View.VISIBLE);
			fullScreenController.exitFullScreen();
			if (videoListAdapter.getListView().getVisibility() != View.VISIBLE) {
				videoListAdapter.getListView().setVisibility(View.VISIBLE);
			}
			// Leaving full screen with the back key clears the same static flags as the
			// full_screen_back button.
			resetPlayerState();
		} else if (fullScreenController.mode == 3) {
			fullScreenController.exitClearMode();
		} else if (videoTypeView.getVisibility() == View.VISIBLE) {
			videoTypeView.setVisibility(View.GONE);
			SettingsPrefs.getInstance().saveDividerValue(guideStep);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The controller must exist before the list player takes it in
		// setController, the header must be attached before the first request, and the request
		// must be sent before EventBus registration.
		super.onCreate(savedInstanceState);

		guideStep = SettingsPrefs.getInstance().getDividerValue();
		AppConstants.videoPageState = 1;
		SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "pageshow",
				"pageshow_circledetail");
		setContentView(R.layout.category_video_list);

		// get param
		final Intent intent = getIntent();
		// The intent must carry a CategoryInfo, because bindChannelInfo and the click handlers
		// dereference category without a null check.
		category = (CategoryInfo) intent.getSerializableExtra("category");
		requestAll = intent.getBooleanExtra("requset_all", true);

		// init ui
		dividerView = findViewById(R.id.divider_view);
		videoTypeView = findViewById(R.id.video_type_x);
		rootView = findViewById(R.id.root_view);
		titleBar = (RelativeLayout) findViewById(R.id.title);

		emptyIcon = (ImageView) findViewById(R.id.emty_icon);
		emptyIcon.setOnClickListener(this);

		danmaEditView = (EmojiEditText) findViewById(R.id.danma_edit_view);
		loadingAnim = (ImageView) findViewById(R.id.loading_anim);

		titleFavoriteButton = (LinearLayout) findViewById(R.id.title_favorate_button);
		titleFavoriteButton.setOnClickListener(this);
		guidFavoriteButton = (LinearLayout) findViewById(R.id.guid_favorate_button);
		guidFavoriteButton.setOnClickListener(this);

		// The controller and the list player work on the same rootView. The list player gets this
		// activity for several listener roles at once.
		fullScreenController = new VideoPlayerView(rootView, this);

		videoListAdapter = new VideoListPlayer(this, rootView, this, this, this,
				this);
		videoListAdapter.setController(fullScreenController);
		videoListAdapter.setListener(this);
		// Touches on the title bar go through GestureListener, which reports them to
		// FindVideoTitleScrollCallback.
		titleBar.setOnTouchListener(new GestureListener(new FindVideoTitleScrollCallback(this)));

		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.goto_recorder_img).setOnClickListener(this);
		topVideoTypeText = (TextView) findViewById(R.id.viewtop_videotype_tx);

		// The panel is wired to the edit view and has its layout listener registered before it is
		// handed to the controller as the danmaku controller.
		biuController = new EmoticonPanel();
		biuController.initialize(rootView, danmaEditView,
				this, this);
		biuController.registerLayoutListener();
		biuController.setPanelListener(new FindVideoPanelListener(this));
		fullScreenController.setDanmakuController(biuController);

		// The default snapshot stands in while loading, for an empty URI and on failure. RGB_565
		// uses 2 bytes per pixel against 4 for ARGB_8888, and images are cached in memory and on
		// disk.
		snapshotOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_snapshot)
				.showImageForEmptyUri(R.drawable.default_snapshot)
				.showImageOnFail(R.drawable.default_snapshot)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		// The list is always empty here, so the loading animation runs until the first result or
		// error.
		if (videoListAdapter.getVideoList().size() == 0) {
			setLoadingVisible(true);
		}
		channelHeader = new ChannelHeader(this);
		channelHeader.onFinishInflate();
		channelHeader.getFavoriteButton().setOnClickListener(this);
		channelHeader.getUserAvatar().setOnClickListener(this);
		channelHeader.getUserNickname().setOnClickListener(this);
		videoListAdapter.setHeaderView(channelHeader);
		videoListAdapter.notifyListChanged();

		// Both requests ask for page 0, which showVideoList treats as a replacing load.
		if (requestAll) {
			ApiClient.getInstance().requestCategoryVideo(category, this, 0);
		} else {
			ApiClient.getInstance().requestVideosByCategory(category, 0, this);
		}

		EventBus.getDefault().register(this);
	}

	/**
	 * Fills the header from category on each replacing load and after an upload. The icon is
	 * loaded only for a non-empty URL. avatarIndex goes through Integer.valueOf, so it must be
	 * numeric and inside the bounds of avatarResIds.
	 */
	final void bindChannelInfo() {
		if (!TextUtils.isEmpty(category.iconUrl)) {
			imageLoader.displayImage(category.iconUrl,
					channelHeader.getChannelIcon(), snapshotOptions);
		}

		channelHeader.getChannelTitle().setText(category.name);
		channelHeader.getChannelDetail().setText(category.description);
		channelHeader.getUserAvatar().setImageResource(
				AppConstants.avatarResIds[Integer.valueOf(category.avatarIndex)]);
		channelHeader.getUserNickname().setText(category.nickname);
		channelHeader.getVideoCount().setText(category.videoCount);
		// memberCount is joined to "" so that setText gets text. An int passed directly would be
		// looked up as a string resource id.
		channelHeader.getAddCountTx().setText("" + category.memberCount);
		// joined is computed again on each bind, so the buttons follow the current
		// AppConstants.cachedList.
		joined = isJoinedCircle();
		refreshJoinedStatus();
		channelHeader
				.getChannelDetail()
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ChannelEllipsisListener(this));
		topVideoTypeText.setText(category.name);
	}

	/**
	 * guideStep is saved before it is raised. Example: at 1, the value 1 is stored and the field
	 * becomes 4, so the check guideStep < 2 in showVideoList keeps the overlay hidden.
	 */
	private void dismissGuide() {
		videoTypeView.setVisibility(View.GONE);
		SettingsPrefs.getInstance().saveDividerValue(guideStep);
		guideStep += 3;
	}

	@Override
	public void onError(String errorString, int errorCode) {
		// When nothing has been shown yet, the cached category replaces the current one if
		// present, and the cached list is shown as a replacing load. A null cache leaves the list
		// hidden.
		if (videoListAdapter.getVideoList().size() == 0) {
			CategoryInfo info = JsonStore.getInstance().loadGategoryItem(category.id);
			if (info != null)
				category = info;
			showVideoList(JsonStore.getInstance().loadGategoryList(category.id), 0);
		}

		videoListAdapter.stopRefreshing();

		if (loadingAnim.getVisibility() == View.VISIBLE) {
			setLoadingVisible(false);
		}
		
		// network failure
		if (errorCode == 2339) {
			// Only this error code raises a toast. Other codes just stop the refresh and the
			// animation.
			AppUtils.showToast(getString(R.string.network_fail_hint));
		}

		if (videoListAdapter.getVideoList().size() == 0) {
			videoListAdapter.setListVisibility(View.GONE);
		}
	}

	@Override
	public final void onRefresh() {
		if (category != null) {
			ApiClient.getInstance().requestVideosByCategory(category, 0, this);
		}
	}

	/**
	 * The player is released before the next page is requested. A requestType of 1 makes
	 * showVideoList append.
	 */
	@Override
	public final void onLoadMore() {
		if (category != null) {
			videoListAdapter.releasePlayer();
			ApiClient.getInstance().requestVideosByCategory(category, 1, this);
		}
	}

	public final CategoryInfo getCategory() {
		return category;
	}

	@Override
	public void finish() {
		// videoPageState is set to 0 before the activity finishes.
		AppConstants.videoPageState = 0;
		super.finish();
	}

	@Override
	public void onDestroy() {
		// The player is stopped and the EventBus subscription removed before super.onDestroy,
		// matching the registration in onCreate.
		videoListAdapter.stopPlayer();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers each post to the onEvent method whose parameter type matches the posted
	 * object. Only a value of 1 restores the volume here.
	 */
	public void onEvent(Counter event) {
		if (event.value == 1) {
			videoListAdapter.restoreVolume();
		}
	}

	/**
	 * Reloads page 0 and raises the shown count locally. Example: "12" is parsed to 12,
	 * incremented to 13 and stored as "13". A non-numeric videoCount makes parseInt throw.
	 */
	public void onEvent(UploadEvent event) {
		if (category != null) {
			ApiClient.getInstance().requestVideosByCategory(category, 0, this);
			int newCount = Integer.parseInt(category.videoCount) + 1;
			category.videoCount = newCount + "";
			bindChannelInfo();
		}
	}

	public void onEvent(Boolean mobileNetwork) {
		// With the list visible, true pauses and false resumes. A hidden list is instead shown and
		// refreshed, with the loading animation when it is empty.
		if (videoListAdapter.getListView().getVisibility() == View.VISIBLE) {
			if (mobileNetwork) {
				videoListAdapter.pausePlayer();
			} else {
				videoListAdapter.resumePlayback();
			}
		} else {
			if (videoListAdapter.getVideoList().size() == 0) {
				setLoadingVisible(true);
			}
			videoListAdapter.setListVisibility(View.VISIBLE);
			videoListAdapter.refresh();
		}
	}

	public void onEvent(Integer status) {
		// pendingPlayback is cleared after any status of 0 while it is set, even when the player
		// layout is hidden and no mode change happens.
		if (status.intValue() == 0 && pendingPlayback) {
			if (videoListAdapter.getPlayerLayout().getVisibility() == View.VISIBLE) {
				if (fullScreenController.mode == 0) {
					if (fullScreenController.enterSmallMode()) {
						titleBar.setVisibility(View.GONE);
					}
				} else if (fullScreenController.mode == 2) {
					// Mode 2 switches to clear mode through a task posted 500 ms later, not at
					// once.
					new Handler().postDelayed(new FindVideoListClearModeTask(this), 500);
				}
			}

			pendingPlayback = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		BuiBuiAplication.getInstance().shareApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onPause() {
		// In the compact state the panel is disabled, and panelOpenOnPause is set to the result of
		// isPanelClosed().
		compactOnPause = fullScreenController.isCompact();
		if (compactOnPause) {
			biuController.setPanelEnabled(false);

			if (biuController.isPanelClosed()) {
				panelOpenOnPause = true;
			} else {
				panelOpenOnPause = false;
			}
		}

		biuController.hideToolbar();
		// Only a playing player is paused. onResume resumes it when it is playing or loading.
		if (videoListAdapter.state == videoListAdapter.statePlaying) {
			videoListAdapter.pausePlayer();
		}
		super.onPause();
	}

	/**
	 * Package-private, so classes in this package, such as the callbacks created above, can reach
	 * it. While it is true, join and quit taps are ignored.
	 */
	boolean favoriteBusy = false;

	boolean compactOnPause = false;
	boolean panelOpenOnPause = false;

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the share result code to a toast. Codes other than 0, 1 and 2 show nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "success", Toast.LENGTH_LONG).show();			
			break;
		case 1:
			Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, 
					"failError Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onResume() {
		// The setup task waits 600 ms when the full-screen flag is set, and 300 ms otherwise.
		int delay = 300;
		if (AppConstants.isFullScreen) {
			delay = 600;
		}

		new Handler().postDelayed(new FindVideoListSetupTask(this), delay);

		if (videoListAdapter.state == videoListAdapter.statePlaying
				|| videoListAdapter.isLoading()) {
			videoListAdapter.resumePlayback();
		}

		// The pending recorder launch happens once, because the flag is cleared right after
		// startActivity.
		if (AppConstants.startRecorderOnResume) {
			startActivity(new Intent(this, FFmpegRecorderActivity.class));
			AppConstants.startRecorderOnResume = false;
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onVideoCommentLoadFinished(ArrayList comments) {
		// Comments for the current video are passed to the player to prepare danmaku.
		videoListAdapter.prepareDanmaku(comments);
	}

	@Override
	public void onVideoDataLoadFinished(ArrayList videos, int requestType) {
		// The cache fallback applies only to a null result, not to an empty one. It uses
		// loadGategoryListNormal, while onError uses loadGategoryList.
		if (videos == null && requestAll
				&& videoListAdapter.getVideoList().size() == 0) {
			CategoryInfo info = JsonStore.getInstance().loadGategoryItem(category.id);
			if (info != null)
				category = info;
			videos = JsonStore.getInstance().loadGategoryListNormal(category.id);
		}

		showVideoList(videos, requestType);
	}

	/**
	 * Reloads this category's list the way pulling it down does.
	 */
	public final void refreshList() {
		videoListAdapter.refresh();
	}

	public final void scrollToTop() {
		// The null check allows the call before onCreate has created the list player.
		if (videoListAdapter != null) {
			videoListAdapter.smoothScrollTo(0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public final void onIndexChanged(int index) {
		// Past index 2 the title text and title favorite button are always shown. Up to index 2
		// they show once the header favorite button's window y is at or above dividerY. Example:
		// with dividerY 120, a y of 300 hides them and a y of 100 shows them.
		if (index <= 2) {
			if (dividerY == 0) {
				dividerY = dividerView.getY();
			}

			int[] location = new int[2];
			channelHeader.getFavoriteButton().getLocationInWindow(location);

			favoriteButtonY = location[1];
			if (favoriteButtonY <= dividerY) {
				if (topVideoTypeText.getVisibility() == View.GONE) {
					topVideoTypeText.setVisibility(View.VISIBLE);
					titleFavoriteButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (topVideoTypeText.getVisibility() == View.VISIBLE) {
					topVideoTypeText.setVisibility(View.GONE);
					titleFavoriteButton.setVisibility(View.GONE);
				}
			}

			// A y of 0 overrides that comparison: index 2 shows the title items, while index 0 or
			// 1 hides them.
			if (favoriteButtonY == 0) {
				if (index == 2) {
					if (topVideoTypeText.getVisibility() == View.GONE) {
						topVideoTypeText.setVisibility(View.VISIBLE);
						titleFavoriteButton.setVisibility(View.VISIBLE);
					}
				} else if (index < 2) {
					if (topVideoTypeText.getVisibility() == View.VISIBLE) {
						topVideoTypeText.setVisibility(View.GONE);
						titleFavoriteButton.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (topVideoTypeText.getVisibility() == View.GONE) {
				topVideoTypeText.setVisibility(View.VISIBLE);
				titleFavoriteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Applies the same style to all three favorite buttons: header, title and guide. Joined means
	 * the joined background, no icon, grey text and has_join_in. Otherwise the selector
	 * background, the icon, the selector text color and join_in are used.
	 */
	final void refreshJoinedStatus() {
		if (joined) {
			channelHeader.getFavoriteButton().setBackgroundResource(
					R.drawable.added_favorite_bg_selector);
			channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_icon).setVisibility(View.GONE);
			((TextView) channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_text)).setTextColor(getResources()
					.getColor(R.color.tab_unselected_color));
			((TextView) channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_text)).setText(R.string.has_join_in);

			titleFavoriteButton
					.setBackgroundResource(R.drawable.added_favorite_bg_selector);
			titleFavoriteButton
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.GONE);
			((TextView) titleFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setTextColor(getResources().getColor(
							R.color.tab_unselected_color));
			((TextView) titleFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setText(R.string.has_join_in);

			guidFavoriteButton
					.setBackgroundResource(R.drawable.added_favorite_bg_selector);
			guidFavoriteButton
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.GONE);
			((TextView) guidFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setTextColor(getResources().getColor(
							R.color.tab_unselected_color));
			((TextView) guidFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setText(R.string.has_join_in);
		} else {
			channelHeader.getFavoriteButton().setBackgroundResource(
					R.drawable.tag_text_bg_selector);
			channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_icon).setVisibility(View.VISIBLE);
			((TextView) channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_text)).setTextColor(getResources()
					.getColorStateList(R.color.tag_text_color_selector));
			((TextView) channelHeader.getFavoriteButton().findViewById(
					R.id.favorate_button_text)).setText(R.string.join_in);

			titleFavoriteButton
					.setBackgroundResource(R.drawable.tag_text_bg_selector);
			titleFavoriteButton
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.VISIBLE);
			((TextView) titleFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setTextColor(getResources().getColorStateList(
							R.color.tag_text_color_selector));
			((TextView) titleFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setText(R.string.join_in);

			guidFavoriteButton
					.setBackgroundResource(R.drawable.tag_text_bg_selector);
			guidFavoriteButton
					.findViewById(R.id.favorate_button_icon)
					.setVisibility(View.VISIBLE);
			((TextView) guidFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setTextColor(getResources().getColorStateList(
							R.color.tag_text_color_selector));
			((TextView) guidFavoriteButton
					.findViewById(R.id.favorate_button_text))
					.setText(R.string.join_in);
		}
	}
}
