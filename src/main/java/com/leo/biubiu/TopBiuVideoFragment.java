/*
 * Shows a list of most-commented videos with inline playback, danmaku input and several player
 * modes inside MainActivity's pager. onCreateView wires a VideoPlayerView, a VideoListPlayer and
 * an EmoticonPanel together and registers for EventBus events. onRefresh asks ApiClient for the
 * list with this fragment as listener, and the reply arrives through onVideoDataLoadFinished or
 * onError. The controller's mode field is 0 when entering is allowed; 1, 2 and 3 are left through
 * exitSmallMode, exitFullScreen and exitClearMode. Mode changes toggle pager scrolling, the pager
 * tabs and the bottom layout together, and onPause and onResume pair with KeyboardRestoreTask to
 * carry input state across a pause.
 */
package com.leo.biubiu;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.player.VideoPlayerView;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.EmoticonPanel;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.ListRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class TopBiuVideoFragment extends Fragment implements View.OnClickListener, VideoErrorListener, ListRefreshListener, GestureHelper
{
  MainActivity activity;
  LinearLayout bottomLayout;
  EmojiEditText danmaEditView;
  private ImageView emptyIcon;
  EmoticonPanel inputManager;
  private ImageView loadingAnim;
  MainFragment mainFragment;
  VideoListPlayer listController;
  /**
   * Set when the first refresh is requested and read through isDataLoaded.
   */
  private boolean dataLoaded = false;
  /**
   * Set by DanmaCheckCallback and cleared by onEvent(Integer) once that event has acted on it.
   */
  boolean shouldRefresh = false;
  /**
   * Records whether onPause found the player compact; KeyboardRestoreTask acts on it after resume
   * and then clears it.
   */
  boolean keyboardPending = false;
  /**
   * Holds isPanelClosed() as of onPause. KeyboardRestoreTask reopens the keyboard only if this is
   * true and no keyboard is open.
   */
  boolean inputWasShowing = false;
  private View rootView;
  VideoPlayerView videoController;

  /**
   * Always stops the refresh spinner. A null or empty result keeps the current list and only hides
   * it, and the loading animation, when nothing is shown.
   */
  private void showVideoList(ArrayList videos)
  {
    this.listController.stopRefreshing();
    if ((videos != null) && (videos.size() != 0))
    {
      this.listController.setVideos(videos);
      // Visibility follows the controller's list after setVideos, not the size of the argument.
      if (this.listController.getVideoList().size() == 0)
      {
        this.listController.setListVisibility(View.GONE);
      }
      else
      {
        this.listController.setListVisibility(View.VISIBLE);
        // TopBiuPlayFirstTask runs 400 ms later on a new Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new TopBiuPlayFirstTask(this), 400L);
      }
      if (this.loadingAnim.getVisibility() == View.VISIBLE)
        setLoadingVisible(false);
    }
    else if (this.listController.getVideoList().size() == 0)
    {
      this.listController.setListVisibility(View.GONE);
      if (this.loadingAnim.getVisibility() == View.VISIBLE)
        setLoadingVisible(false);
    }
  }

  /**
   * Shows or hides the loading image and starts or stops its frame animation along with it; the
   * drawable must be an AnimationDrawable or the cast throws.
   */
  private void setLoadingVisible(boolean visible)
  {
    if (visible)
    {
      this.loadingAnim.setVisibility(View.VISIBLE);
      ((AnimationDrawable)this.loadingAnim.getDrawable()).start();
    }
    else
    {
      this.loadingAnim.setVisibility(View.GONE);
      ((AnimationDrawable)this.loadingAnim.getDrawable()).stop();
    }
  }

  /**
   * Listener callback for a failed video-list request. After the cache fallback, the refresh
   * spinner and loading animation stop, status 2339 shows the network_fail_hint toast, and the
   * list is hidden only if it is still empty.
   */
  @Override
  public final void onError(String msg, int statusCode)
  {
    // Fall back to the cached list when nothing is shown yet
    if (this.listController.getVideoList().size() == 0)
    {
      ArrayList videos = JsonStore.getInstance().loadTopVideoList();
      // An empty cache leaves the list untouched, so the hide step below applies.
      if (videos.size() > 0)
        showVideoList(videos);
    }
    this.listController.stopRefreshing();
    if (this.loadingAnim.getVisibility() == View.VISIBLE)
      setLoadingVisible(false);
    if (statusCode == 2339)
      AppUtils.showToast(getString(R.string.network_fail_hint));
    if (this.listController.getVideoList().size() == 0)
      this.listController.setListVisibility(View.GONE);
  }

  /**
   * Double taps are forwarded only in mode 2, the mode left through exitFullScreen.
   */
  @Override
  public final void onDoubleClick()
  {
    if (this.videoController.mode == 2)
      this.listController.onFullScreenDoubleClick();
  }

  /**
   * Smoothly scrolls the list to its top; does nothing before onCreateView has built
   * listController.
   */
  public final void scrollToTop(int position)
  {
    if (this.listController != null)
      this.listController.smoothScrollTo(0);
  }

  /**
   * Logs a pageshow event only when the page is shown, and ties the list's auto-play to whether it
   * is shown.
   */
  public final void onPageShow(boolean shown)
  {
    if (shown)
    {
      SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "pageshow", "pageshow_Biu");
    }
    if (this.listController != null)
      this.listController.setAutoPlay(shown);
  }

  /**
   * A single tap toggles play and pause in every mode, unlike a double tap.
   */
  @Override
  public final void onSingleClick()
  {
    this.listController.togglePlayPause();
  }

  /**
   * The add button can always be hidden, but it is shown only while the list view is visible and
   * holds at least one video.
   */
  public final void setAddButtonVisible(boolean visible)
  {
    if (this.listController != null)
    {
      if ((this.listController.getListView().getVisibility() == View.VISIBLE) && (this.listController.getVideoList().size() > 0))
        this.listController.setAddButtonVisible(visible);
      else if (!visible)
        this.listController.setAddButtonVisible(visible);
    }
  }

  public final VideoListPlayer getListController()
  {
    return this.listController;
  }

  /**
   * dataLoaded turns true as soon as the request is made, even if the request later fails.
   */
  @Override
  public final void onRefresh()
  {
    this.dataLoaded = true;
    ApiClient.getInstance().requestMostCommentVideos(this, true);
  }

  @Override
  public final void onLoadMore()
  {
  }

  /**
   * Unwinds one player mode and returns true. It returns false when there is no controller or it
   * is in mode 0, leaving the back press to the caller. Full screen reports true even when
   * exitFullScreen refuses, and in that case the layout is left as it is.
   */
  public final boolean handleBack()
  {
    boolean handled = false;
    if (this.videoController != null)
    {
      if (this.videoController.mode == 1)
      {
        this.videoController.exitSmallMode();
        this.mainFragment.setViewPagerCanscroll(true);
        this.mainFragment.setPagerTabVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        if (this.listController.getListView().getVisibility() != View.VISIBLE)
          this.listController.getListView().setVisibility(View.VISIBLE);
        handled = true;
      }
      else if (this.videoController.mode == 2)
      {
        if (this.videoController.exitFullScreen())
        {
          this.mainFragment.setViewPagerCanscroll(true);
          this.mainFragment.setPagerTabVisibility(View.VISIBLE);
          this.bottomLayout.setVisibility(View.VISIBLE);
          this.activity.restoreMainLayout();
          if (this.listController.getListView().getVisibility() != View.VISIBLE)
            this.listController.getListView().setVisibility(View.VISIBLE);
        }
        handled = true;
      }
      else if (this.videoController.mode == 3)
      {
        this.videoController.exitClearMode();
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Shows the loading animation only when the list is empty, then refreshes; does nothing before
   * onCreateView.
   */
  public final void reload()
  {
    if (this.listController != null)
    {
      if (this.listController.getVideoList().size() == 0)
        setLoadingVisible(true);
      onRefresh();
    }
  }

  public final boolean isDataLoaded()
  {
    return this.dataLoaded;
  }

  public final void stopPlayer()
  {
    if (this.listController != null)
      this.listController.stopPlayer();
  }

  /**
   * Resumes only when the controller is playing or loading, or its play button is hidden.
   */
  public final void resumePlayer()
  {
    if ((this.listController != null) && ((this.listController.state == this.listController.statePlaying) || (this.listController.isLoading()) || (!this.listController.isPlayButtonVisible())))
      this.listController.resumePlayback();
  }

  @Override
  public final void onCategoryDataLoadFinished(ArrayList categories)
  {
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // The empty icon doubles as a retry button.
    case R.id.emty_icon:
      reload();
      break;
    case R.id.small_back_button:
      // When the panel reports closed, only the soft keyboard is hidden; otherwise the press
      // unwinds one player mode like a back press.
      if ((this.inputManager != null) && (this.inputManager.isPanelClosed()))
        AppUtils.hideSoftKeyboardQuietly(this.activity);
      else
        handleBack();
      break;
    case R.id.full_screen_button:
      if ((this.videoController != null) && (this.videoController.mode == 0) && (this.listController.state != this.listController.stateIdle) && (this.listController.getLoadCount() == 0))
      {
        this.mainFragment.setViewPagerCanscroll(false);
        // When the current position equals the list count minus 2, the list view is hidden during
        // full screen; handleBack and full_screen_back make it visible again.
        if (this.listController.getCurrentPosition() == this.listController.getListView().getCount() - 2)
          this.listController.getListView().setVisibility(View.GONE);
        this.mainFragment.setPagerTabVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.activity.expandMainLayout();
        this.videoController.enterFullScreen();
      }
      break;
    case R.id.full_screen_back:
      // exitFullScreen must report success before the pager, tabs, bottom bar and main layout are
      // restored.
      if ((this.videoController != null) && (this.videoController.mode == 2) && (this.videoController.exitFullScreen()))
      {
        this.mainFragment.setViewPagerCanscroll(true);
        this.mainFragment.setPagerTabVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.activity.restoreMainLayout();
        if (this.listController.getListView().getVisibility() != View.VISIBLE)
          this.listController.getListView().setVisibility(View.VISIBLE);
      }
      break;
    case R.id.mute_button:
      this.listController.toggleMute();
      this.videoController.scheduleHideControls();
      break;
    case R.id.close_danma_button:
      // The analytics event is logged only when toggleDanmaku returns true.
      if (this.listController.toggleDanmaku())
      {
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_Biu_close");
      }
      this.videoController.scheduleHideControls();
      break;
    case R.id.share_button:
      SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_share");
      this.listController.showItemDialog(this.listController.getCurrentIndex());
      this.videoController.setControlsVisible(false);
      break;
    case R.id.add_danma_button:
      // Sending danmaku requires a login; the callback resumes the flow afterwards
      if (!ApiClient.getInstance().isLoggedIn())
      {
        AppUtils.showLoginDialog(this.activity, null, new DanmaCheckCallback(this), this.listController);
        break;
      }
      if (this.listController.getPlayerLayout().getVisibility() != View.VISIBLE)
        this.listController.updatePlayingItem();
      // From mode 0 the player shrinks to small mode, and the surrounding chrome is hidden only if
      // enterSmallMode succeeds. From mode 2 it switches to clear mode. Other modes do nothing.
      if (this.videoController.mode == 0)
      {
        if (this.videoController.enterSmallMode())
        {
          if (this.listController.getCurrentPosition() == this.listController.getListView().getCount() - 2)
            this.listController.getListView().setVisibility(View.GONE);
          this.mainFragment.setViewPagerCanscroll(false);
          this.mainFragment.setPagerTabVisibility(View.GONE);
          this.bottomLayout.setVisibility(View.GONE);
        }
      }
      else if (this.videoController.mode == 2)
      {
        this.videoController.enterClearMode();
      }
      break;
    case R.id.biu_button:
      // Sends the edit view's text for the current item's id and user id; DanmaSendCallback
      // finishes the flow.
      this.inputManager.sendMessage(this.listController.getCurrentItem().id, this.listController.getCurrentItem().userId, this.danmaEditView, new DanmaSendCallback(this));
      break;
    default:
      break;
    }
  }

  /**
   * Creates the three controllers the rest of the fragment relies on, so most callbacks assume
   * this has already run.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Logger.info("oncreateview", "TopBiuVideoFragment");
    this.activity = ((MainActivity)getActivity());
    this.mainFragment = this.activity.mainFragment;
    this.bottomLayout = this.activity.getButtonLayout();
    View view = inflater.inflate(R.layout.top_biu_video_layout, container, false);
    this.rootView = view.findViewById(R.id.root_view);
    this.danmaEditView = ((EmojiEditText)view.findViewById(R.id.danma_edit_view));
    this.loadingAnim = ((ImageView)view.findViewById(R.id.loading_anim));
    this.emptyIcon = ((ImageView)view.findViewById(R.id.emty_icon));
    this.emptyIcon.setOnClickListener(this);
    // The player view is created before the list so setController has something to bind.
    this.videoController = new VideoPlayerView(this.rootView, this);
    // The fragment itself fills all four listener arguments.
    this.listController = new VideoListPlayer(this.activity, this.rootView, this, this, this, this);
    this.listController.setController(this.videoController);
    // The list starts with pull-loading off and its footer shown in the load-over state, and
    // auto-play stays off until onPageShow(true).
    this.listController.disablePullLoad();
    this.listController.showFooter();
    this.listController.getListView().getFootView().setLoadOver();
    this.listController.refreshAdapter(true);
    this.listController.setAutoPlay(false);
    if (this.listController == null)
      Logger.info("oncreateview", "mPlayerListControler!=null");
    this.inputManager = new EmoticonPanel();
    this.inputManager.initialize(this.rootView, this.danmaEditView, this.activity, this);
    this.inputManager.registerLayoutListener();
    this.inputManager.setPanelListener(new PlayerEventListener(this));
    // videoController is linked to inputManager only after the panel is initialized and its
    // listeners are set.
    this.videoController.setDanmakuController(this.inputManager);
    // Registration pairs with the unregister in onDestroy; the onEvent methods below receive
    // Counter, Boolean and Integer events.
    EventBus.getDefault().register(this);
    this.mainFragment.setTopBiuVideoFragment(this);
    return view;
  }

  @Override
  public final void onDestroy()
  {
    this.listController.stopPlayer();
    System.gc();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  public final void onEvent(Counter counter)
  {
    if (counter.value == 1)
      this.listController.restoreVolume();
  }

  /**
   * With the list visible, true pauses playback and false resumes it. With the list hidden, the
   * list is made visible and refreshed, and the loading animation shows first if the list holds no
   * videos.
   */
  public final void onEvent(Boolean mobileNetwork)
  {
    if (this.listController.getListView().getVisibility() == View.VISIBLE)
    {
      if (mobileNetwork.booleanValue())
        this.listController.pausePlayer();
      else
        this.listController.resumePlayback();
    }
    else
    {
      if (this.listController.getVideoList().size() == 0)
        setLoadingVisible(true);
      this.listController.setListVisibility(View.VISIBLE);
      this.listController.refresh();
    }
  }

  /**
   * Acts only on action 0 after DanmaCheckCallback has set shouldRefresh. It clears the flag even
   * when the player layout is hidden and nothing else happens. Example: mode 0 with the player
   * shown enters small mode and hides the tabs and bottom bar; mode 2 switches to clear mode 500
   * ms later through TopBiuClearModeTask.
   */
  public final void onEvent(Integer action)
  {
    if ((action.intValue() == 0) && (this.shouldRefresh) && (this.videoController != null) && (this.listController != null))
    {
      if (this.listController.getPlayerLayout().getVisibility() == View.VISIBLE)
      {
        if (this.videoController.mode == 0)
        {
          if (this.videoController.enterSmallMode())
          {
            this.mainFragment.setPagerTabVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
          }
        }
        else if (this.videoController.mode == 2)
        {
          new Handler().postDelayed(new TopBiuClearModeTask(this), 500L);
        }
      }
      this.shouldRefresh = false;
    }
  }

  /**
   * Saves what KeyboardRestoreTask needs after resume: whether the player is compact and, if so,
   * the panel's closed state, with the panel disabled meanwhile. The toolbar is hidden in every
   * case, and a playing video is paused.
   */
  @Override
  public final void onPause()
  {
    this.keyboardPending = this.videoController.isCompact();
    if (this.keyboardPending)
    {
      this.inputManager.setPanelEnabled(false);
      this.inputWasShowing = this.inputManager.isPanelClosed();
    }
    this.inputManager.hideToolbar();
    if (this.listController.state == this.listController.statePlaying)
      this.listController.pausePlayer();
    super.onPause();
  }

  @Override
  public final void onResume()
  {
    // The restore runs 600 ms or 300 ms after resume, depending on AppConstants.isFullScreen.
    int delay = AppConstants.isFullScreen ? 600 : 300;
    // Restore the input toolbar once the page has settled
    new Handler().postDelayed(new KeyboardRestoreTask(this), delay);
    if ((this.listController.state == this.listController.statePlaying) || (this.listController.isLoading()))
      this.listController.resumePlayback();
    super.onResume();
  }

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  /**
   * Comments loaded for a video are handed to the list controller as danmaku.
   */
  @Override
  public final void onVideoCommentLoadFinished(ArrayList comments)
  {
    this.listController.prepareDanmaku(comments);
  }

  /**
   * Successful list replies to onRefresh's request arrive here and go through showVideoList.
   */
  @Override
  public final void onVideoDataLoadFinished(ArrayList videos, int requestType)
  {
    showVideoList(videos);
  }
}
