/*
 * Hosts the main video list. onCreateView builds a VideoPlayerView and a VideoListPlayer, and for
 * logged-in users it requests pages through ApiClient. handleVideoData applies each reply, falling
 * back to the list JsonStore saved when the device is offline or a request fails. Click, gesture
 * and back handling move the player controller between its numbered modes, and they hide or
 * restore the pager, tab strip and control bar to match. EventBus events queue refreshes in
 * pendingRefresh, which onResume or resumePage consume. onPause records the emoticon panel state
 * in keyboardWasShown and keyboardPending, and ResumeRunnable reads it after onResume.
 */
package com.leo.biubiu;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.Counter;
import com.leo.biubiu.data.NamedStrings;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.player.VideoListPlayer;
import com.leo.biubiu.player.VideoPlayerView;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.util.NetworkUtil;
import com.leo.biubiu.widget.EmoticonPanel;
import com.leo.biubiu.widget.GestureHelper;
import com.leo.biubiu.widget.ListRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Fragment showing the main video list with an inline player and a danmaku input panel.
 */

public final class MainListFragment extends Fragment implements View.OnClickListener,
        VideoErrorListener, ListRefreshListener, GestureHelper{
    MainActivity mainActivity; //the hosting activity
    /**
     * The danmaku text input. hideKeyboard uses its window token, and ShowInputRunnable passes it
     * to showSoftKeyboardCompat.
     */
    EmojiEditText danmaEditView;
    private View rootView;
    /**
     * Drives the video list and the inline player.
     */
    VideoListPlayer listAdapter;
    /*The player controller of the video and user actions*/
    VideoPlayerView playerController;
    /**
     * Paging state passed to every requestLikedVideo call. An offline start replaces it with the
     * request JsonStore stored.
     */
    private NamedStrings pagingKeys = new NamedStrings();
    MainFragment mainFragment;
    /**
     * The activity's button layout. It is hidden when the player enters full-screen or small mode
     * and shown again when it leaves.
     */
    LinearLayout controlBar;
    /**
     * Starts true. It gates the delayed first-video playback in handleVideoData and the queued
     * refresh in onResume, and it is passed to setAutoPlay.
     */
    private boolean autoRefresh = true;
    /**
     * Set by onEvent(Counter) with value 0 and by onEvent(Integer) with 0. onResume consumes it
     * only while autoRefresh is set, resumePage consumes it always, and onEvent(Integer) with 1
     * clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * Set in onPause from playerController.isCompact(). ResumeRunnable shows the toolbar when it
     * is set and then clears it, so the restore happens once per pause.
     */
    boolean keyboardWasShown = false;
    /**
     * True when the panel was closed at pause time. Only then does ResumeRunnable reopen the soft
     * keyboard, and not while AppConstants.keyboardOpen is set.
     */
    boolean keyboardPending = false;

    /**
     * Built in onCreateView after the adapter. Several callers null-check it before calling
     * isPanelClosed.
     */
    EmoticonPanel inputPanel;


    /**
     *Views that indicate loading, an empty list or no network.
     */
    private ImageView emptyIcon;
    private TextView emptyHintText;
    private ImageView emptyHintIcon;
    /**
     * showLoading casts its drawable to AnimationDrawable, so it must hold one. Its visibility
     * tells other methods whether the spinner is on.
     */
    private ImageView loadingAnim;

    /**
     * Applies one page reply. Every reply stops the refresh indicator and the spinner. An empty or
     * null reply closes the footer. A non-empty reply either replaces the list (requestType 0) or
     * is appended, and the list's visibility then follows its size. For example, a first page of 5
     * videos replaces the list, reopens load-more, shows the list and, with autoRefresh on, plays
     * item 0 after 500 ms.
     */
    private void handleVideoData(ArrayList videos, int requestType) {
        listAdapter.stopRefreshing();
        if (loadingAnim.getVisibility() == View.VISIBLE) {
            showLoading(false);
        }
        // Null and empty replies are treated the same, as the end of the data.
        if (videos == null || videos.size() == 0) { //no more videos
            listAdapter.getListView().getFootView().setLoadOver();
            if (listAdapter.getVideoList().size() == 0) {
                listAdapter.setListVisibility(View.GONE);
            }
            // A first page with no cached list either drops the videos already shown too.
            if (requestType == 0 && (AppConstants.cachedList == null || AppConstants.cachedList.size() == 0)) {
              listAdapter.clearVideos();
                if (listAdapter.getVideoList().size() == 0) {
                    listAdapter.setListVisibility(View.GONE);
                } else {
                    listAdapter.setListVisibility(View.VISIBLE);
                }
            }
        } else {
            if (requestType == 0) { //the first page
                // replaceVideos drops earlier pages, so a refresh starts over. setLoadMore reopens
                // the footer that an earlier empty reply may have closed.
                listAdapter.replaceVideos(videos);
                listAdapter.getListView().getFootView().setLoadMore();
                if (autoRefresh && listAdapter.getVideoList().size() > 0) {
                    Runnable delayedLoad = new DelayedLoadRunnable(this);
                    //the first video starts 0.5s after the list is filled
                    new Handler().postDelayed(delayedLoad, 500);
                }

            } else { //the following pages
                // Later pages append to the items already shown.
                listAdapter.addNewVideos(videos);
            }
            // Visibility follows the adapter size after the merge. For example, 0 items hides the
            // list and 3 items show it.
            if (listAdapter.getVideoList().size() == 0) {
                listAdapter.setListVisibility(View.GONE);
            } else {
                listAdapter.setListVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the loading image and starts or stops its frame animation to match. Callers
     * check visibility first to avoid a redundant hide.
     */
    final void showLoading(boolean showOrHide) {
        if (showOrHide) {
            loadingAnim.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnimation
                    = (AnimationDrawable) loadingAnim.getDrawable();
            frameAnimation.start();
        } else {
            loadingAnim.setVisibility(View.GONE);
            AnimationDrawable frameAnimation
                    = (AnimationDrawable) loadingAnim.getDrawable();
            frameAnimation.stop();
        }

    }

    /**
     * Hides the list and switches the empty view to the no-network icon and hint. Tapping the icon
     * shows the spinner and refreshes through EmptyNetworkClickListener.
     */
    private void showNoNetworkView() {
        listAdapter.setListVisibility(View.GONE);
        emptyIcon.setImageResource(R.drawable.empty_network);
        emptyIcon.setOnClickListener(new EmptyNetworkClickListener(this));
        emptyHintText.setText(R.string.no_network_hint);
        emptyHintIcon.setVisibility(View.GONE);
    }

    /**
     * Acts only in mode 2, and only when exitFullScreen returns true. It then restores paging, the
     * tab strip, the control bar and the activity layout that full-screen entry changed.
     */
    private void restoreFullScreenView () {
        if (playerController != null && playerController.mode == 2) {
            if (playerController.exitFullScreen()) {
                mainFragment.setViewPagerCanscroll(true);
                mainFragment.setPagerTabVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                mainActivity.restoreMainLayout();
                // The list may have been hidden on entry because the playing item sat at position
                // count-2. It is shown again here.
                if (listAdapter.getListView().getVisibility() != View.VISIBLE) {
                    listAdapter.getListView().setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public final void onError(String msg, int errorCode) {
        // With nothing on screen, the stored list is applied as a first page before the error is
        // reported.
        if (listAdapter.getVideoList().size() == 0) {
            ArrayList videos = JsonStore.getInstance().loadMainList();
            if (videos != null && videos.size() > 0) {
                handleVideoData(videos, 0);
            }
        }
        listAdapter.stopRefreshing();
        if (loadingAnim.getVisibility() == View.VISIBLE) {
            showLoading(false);
        }
        // A message of "6" opens the login-failure dialog, and error code 2339 shows the
        // network-fail toast. Both checks run independently.
        if (msg.equals("6")) {
            AppUtils.showLoginFailureDialog(mainActivity);
        }
        if (errorCode == 2339) {
            AppUtils.showToast(getString(R.string.network_fail_hint));
        }
        // Checked again after the fallback, because the stored list may have been missing or
        // empty.
        if (listAdapter.getVideoList().size() == 0) {
            listAdapter.setListVisibility(View.GONE);
        }
    }

    @Override
    public final void onCategoryDataLoadFinished(ArrayList categories) {}

    @Override
    public final void onDoubleClick() {
        // Double taps act only in mode 2, the mode that exitFullScreen leaves.
        if (playerController.mode == 2) {
            listAdapter.onFullScreenDoubleClick();
        }
    }

    public final void onTabSelected(int tab) {
        listAdapter.smoothScrollTo(0);
    }
    /**
     * Closes the soft keyboard through danmaEditView's window token.
     */
    public final void hideKeyboard(boolean ignore) {
        ((InputMethodManager) mainActivity.getSystemService(MainActivity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(danmaEditView.getWindowToken(), 0);

    }

    @Override
    public final void onSingleClick() {
        listAdapter.togglePlayPause();
    }


    @Override
    public final void onClick(View view) {
        // Dispatches on the view id. Ids not listed do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.small_back_button:
                // With the panel closed, only the soft keyboard is hidden. Otherwise the click
                // acts as back and leaves the player's current mode.
                if (inputPanel != null && inputPanel.isPanelClosed()) {
                    AppUtils.hideSoftKeyboardQuietly(mainActivity);
                } else {
                    handleBackPressed();
                }
                break;
            case R.id.full_screen_button:
                // Full screen is entered only from mode 0, while the adapter is not idle and
                // getLoadCount() is 0.
                if (playerController != null && playerController.mode == 0) {
                    if (listAdapter.state != listAdapter.stateIdle && listAdapter.getLoadCount() == 0) {
                        mainFragment.setViewPagerCanscroll(false);
                        int currentPosition = listAdapter.getCurrentPosition();
                        // With getCount() of 12, a current position of 10 hides the list during
                        // full screen. handleBackPressed and restoreFullScreenView show it again.
                        if (currentPosition == listAdapter.getListView().getCount() - 2){
                            listAdapter.getListView().setVisibility(View.GONE);
                        }
                        mainFragment.setPagerTabVisibility(View.GONE);
                        controlBar.setVisibility(View.GONE);
                        // expandMainLayout and the hidden pager, tabs and control bar are all
                        // undone on exit through restoreMainLayout.
                        mainActivity.expandMainLayout();
                        playerController.enterFullScreen();
                    }
                }
                break;
            case R.id.full_screen_back:
                restoreFullScreenView();
                break;
            case R.id.mute_button:
                listAdapter.toggleMute();
                playerController.scheduleHideControls();
                break;
            case R.id.close_danma_button:
                // The analytics event is logged only when toggleDanmaku returns true.
                if (listAdapter.toggleDanmaku()) {
                    SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full", "full_Biu_close");
                }
                playerController.scheduleHideControls();
                break;
            case R.id.share_button:
                SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "vieo_play_full","full_share");
                // Opens the item dialog for the current index, then hides the player controls.
                listAdapter.showItemDialog(listAdapter.getCurrentIndex());
                playerController.setControlsVisible(false);
                break;
            case R.id.add_danma_button:
                // Logged-out users get the login dialog and no mode change.
                if (!ApiClient.getInstance().isLoggedIn()) {
                    AppUtils.showLoginDialog(mainActivity, null, null, listAdapter);
                } else {
                    // Both branches make the same mode change, but when the player layout is
                    // hidden, updatePlayingItem runs first. Mode 0 enters small mode and, on
                    // success, hides the pager, tabs, control bar and, at position count-2, the
                    // list. Mode 2 enters clear mode instead.
                    if (listAdapter.getPlayerLayout().getVisibility() == View.VISIBLE) {
                        if (playerController.mode == 0) {
                            if (playerController.enterSmallMode()) {
                                int currentPosition = listAdapter.getCurrentPosition();
                                if (currentPosition == listAdapter.getListView().getCount() - 2){
                                    listAdapter.getListView().setVisibility(View.GONE);
                                }
                                mainFragment.setViewPagerCanscroll(false);
                                mainFragment.setPagerTabVisibility(View.GONE);
                                controlBar.setVisibility(View.GONE);
                            }
                        } else if (playerController.mode == 2) {
                            playerController.enterClearMode();
                        }
                    } else {
                        listAdapter.updatePlayingItem();
                        if (playerController.mode == 0) {
                            if (playerController.enterSmallMode()) {
                                int currentPosition = listAdapter.getCurrentPosition();
                                if (currentPosition == listAdapter.getListView().getCount() - 2){
                                    listAdapter.getListView().setVisibility(View.GONE);
                                }
                                mainFragment.setViewPagerCanscroll(false);
                                mainFragment.setPagerTabVisibility(View.GONE);
                                controlBar.setVisibility(View.GONE);
                            }
                        } else if (playerController.mode == 2) {
                            playerController.enterClearMode();
                        }
                    }
                }
                break;
            case R.id.biu_button:
                // Sends the edit text for the current item's id and userId. SendDanmaCallback
                // handles the success path.
                inputPanel.sendMessage(listAdapter.getCurrentItem().id, listAdapter.getCurrentItem().userId, danmaEditView,
                        new SendDanmaCallback(this));
                break;
        }
    }

    @Override
    public final void onRefresh() {
        // Logged-in users request the first page (type 0) with pagingKeys, and this fragment
        // serves as listener.
        if (ApiClient.getInstance().isLoggedIn()) {
            ApiClient.getInstance().requestLikedVideo(pagingKeys, 0, this);
        } else {
            // A logged-out refresh stops both indicators. It then shows the network-fail toast
            // when offline, or the to_find_hint empty view when online.
            listAdapter.stopRefreshing();
            showLoading(false);
            if (!AppUtils.isNetworkAvailable(mainActivity)) {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.network_fail_hint), Toast.LENGTH_SHORT).show();
            } else {
                emptyIcon.setImageResource(R.drawable.linke_empty_image);
                emptyHintText.setText(Html.fromHtml(getResources().getString(R.string.to_find_hint)));
                emptyHintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // The player is released before a later-page request (type 1). For logged-out users only
        // the refresh indicator is stopped.
        if (ApiClient.getInstance().isLoggedIn()) {
            listAdapter.releasePlayer();
            ApiClient.getInstance().requestLikedVideo(pagingKeys, 1, this);
        } else {
            listAdapter.stopRefreshing();
        }
    }

    public final VideoListPlayer getListAdapter() { return listAdapter; }

    public final void stopPlayer() {
        // Null check for calls that come before onCreateView has built the adapter.
        if (listAdapter != null) {
            listAdapter.stopPlayer();
        }
    }

    public final void resumePage() {
        if (listAdapter != null) {
            // Resumes when the adapter is in the playing state, is loading, or is not playing.
            // Unlike onResume, a queued refresh then runs whatever autoRefresh holds.
            if (listAdapter.state == listAdapter.statePlaying || listAdapter.isLoading() || !listAdapter.isPlaying()) {
                listAdapter.resumePlayback();
            }
            if (pendingRefresh) {
                pendingRefresh = false;
                if (listAdapter.getVideoList().size() == 0) {
                    showLoading(true);
                }
                listAdapter.refresh();
            }
        }
    }

    /**
     * The pageshow event is logged only when enabling. If the adapter does not exist yet,
     * onCreateView applies the stored value later.
     */
    public final void setAutoRefresh(boolean auto) {
        if (auto) {
            SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "pageshow", "pageshow_update");
        }
        autoRefresh = auto;
        if (listAdapter != null) {
            listAdapter.setAutoPlay(auto);
        }
    }

    /**
     * The add button can be shown only while the list is visible and non-empty. Hiding it is
     * always allowed.
     */
    public final void refreshList(boolean visible) {
        if (listAdapter != null) {
            if (listAdapter.getListView().getVisibility() == View.VISIBLE &&
                    listAdapter.getVideoList().size() > 0) {
                listAdapter.setAddButtonVisible(visible);
            } else if (!visible){
                listAdapter.setAddButtonVisible(visible);
            }
        }
    }

    /**
     * Returns true when back was used to leave mode 1, 2 or 3, restoring the pager, tabs and
     * control bar where needed. In mode 0, or with no controller, it returns false so the caller
     * handles back.
     */
    public final boolean handleBackPressed() {
        boolean backPressed = false;
        if (playerController != null) {
            if (playerController.mode == 1) {
                playerController.exitSmallMode();
                mainFragment.setViewPagerCanscroll(true);
                mainFragment.setPagerTabVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                if (listAdapter.getListView().getVisibility() != View.VISIBLE) {
                    listAdapter.getListView().setVisibility(View.VISIBLE);
                }
                backPressed = true;
            }else if (playerController.mode == 2) {
                if (playerController.exitFullScreen()) {
                    mainFragment.setViewPagerCanscroll(true);
                    mainFragment.setPagerTabVisibility(View.VISIBLE);
                    controlBar.setVisibility(View.VISIBLE);
                    mainActivity.restoreMainLayout();
                    if (listAdapter.getListView().getVisibility() != View.VISIBLE) {
                        listAdapter.getListView().setVisibility(View.VISIBLE);
                    }
                }
                // Back counts as handled in mode 2 even when exitFullScreen returns false.
                backPressed = true;
            } else if (playerController.mode == 3) {
                playerController.exitClearMode();
                backPressed = true;
            }
        }
        return backPressed;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout;
        Logger.info("oncreateview", "MainlistFragment");
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "pageshow", "pageshow_update");
        // The host activity, mainFragment and controlBar are read first. Later methods use them
        // without null checks.
        mainActivity = (MainActivity)getActivity();
        mainFragment = mainActivity.mainFragment;
        controlBar = mainActivity.getButtonLayout();
        rootLayout = inflater.inflate(R.layout.mainlist_fragment, container, false);
        rootView = rootLayout.findViewById(R.id.root_view);
        danmaEditView = (EmojiEditText) rootLayout.findViewById(R.id.danma_edit_view);
        // The controller is built before the adapter so that setController can link them. This
        // fragment is passed as each of the adapter's listeners.
        playerController = new VideoPlayerView(rootView, this);
        listAdapter = new VideoListPlayer(mainActivity, rootView, this, this, this, this);
        listAdapter.setController(playerController);
        // Applies autoRefresh, which setAutoRefresh may have changed before the view existed.
        listAdapter.setAutoPlay(autoRefresh);

        emptyIcon = (ImageView) rootLayout.findViewById(R.id.emty_icon);
        emptyHintText = (TextView) rootLayout.findViewById(R.id.emty_hint_text);
        emptyHintIcon = (ImageView) rootLayout.findViewById(R.id.emty_hint_icon);
        loadingAnim = (ImageView) rootLayout.findViewById(R.id.loading_anim);
        // emptyHintText starts with the find hint.
        emptyHintText.setText(Html.fromHtml(getResources().getString(R.string.to_find_hint)));


        inputPanel = new EmoticonPanel();
        inputPanel.initialize(rootLayout, danmaEditView, mainActivity, this);
        inputPanel.registerLayoutListener();
        inputPanel.setPanelListener(new PanelStateListener(this));
        // The controller receives the panel only after initialize and registerLayoutListener have
        // run.
        playerController.setDanmakuController(inputPanel);

        // A logged-in user who is online gets the spinner and a refresh. A logged-in user who is
        // offline gets the no-network view plus the stored list, if any. A logged-out user gets no
        // request.
        if (ApiClient.getInstance().isLoggedIn()) {
            if (AppUtils.isNetworkAvailable(mainActivity)) {
                showLoading(true);
                listAdapter.refresh();
            } else {
                showNoNetworkView();
                ArrayList videos = JsonStore.getInstance().loadMainList();
                if (videos != null && videos.size() > 0) {
                    // The stored request replaces pagingKeys before the cached page is applied, so
                    // later requests use it.
                    pagingKeys = JsonStore.getInstance().loadMainListRequest();
                    // showNoNetworkView hid the list, but handleVideoData shows it again when the
                    // stored copy has items.
                    handleVideoData(videos, 0);
                }

            }
        } else {
            if (!AppUtils.isNetworkAvailable(mainActivity)) {
                showNoNetworkView();
            }
            // Logged out, the list stays hidden, and the no-network view appears only when
            // offline.
            listAdapter.setListVisibility(View.GONE);
        }

        // Paired with unregister in onDestroy; the onEvent methods receive the posts. A view made
        // again for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //register eventbus
        }
        // Registers with mainFragment last, once the views and adapter exist.
        mainFragment.setMainListFragment(this);
        return rootLayout;
    }

    @Override
    public final void onDestroy() {
        // Stops the player and unregisters before super.onDestroy, so no EventBus post reaches the
        // fragment afterwards.
        listAdapter.stopPlayer();
        System.gc();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers Counter posts here. Value 0 resets the adapter and queues a refresh for
     * onResume or resumePage. Value 1 restores the volume. Other values are ignored.
     */
    public final void onEvent(Counter counter){
        if (counter.value == 0) {
            pendingRefresh = true;
            listAdapter.reset();
        } else if (counter.value == 1) {
            listAdapter.restoreVolume();
        }
    }



    /**
     * Boolean posts arrive here. With the list visible, true pauses the player and false resumes
     * it. Otherwise a logged-in user gets the list shown and refreshed, with the spinner when it
     * is empty.
     */
    public final void onEvent(Boolean mobileNetwork) {
        if (listAdapter.getListView().getVisibility() == View.VISIBLE) {
            if (mobileNetwork) {
               listAdapter.pausePlayer();
            } else {
                listAdapter.resumePlayback();
            }
        } else if (ApiClient.getInstance().isLoggedIn()){
            if (listAdapter.getVideoList().size() == 0) {
                showLoading(true);
            }
            listAdapter.setListVisibility(View.VISIBLE);
            listAdapter.refresh();
            if (AppUtils.isNetworkAvailable(mainActivity)) {
                emptyIcon.setImageResource(R.drawable.linke_empty_image);
                emptyHintText.setText(Html.fromHtml(getResources().getString(R.string.to_find_hint)));
                emptyHintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Integer posts arrive here. With 0, a logged-in user's list is shown and a refresh is queued;
     * otherwise the list is hidden. With 1, the queue is dropped, any full-screen or clear mode is
     * left, and the list is emptied, released and hidden.
     */
    public final void onEvent(Integer action) {
        if (action.intValue() == 0) {
            if (ApiClient.getInstance().isLoggedIn()) {
                listAdapter.setListVisibility(View.VISIBLE);
                pendingRefresh = true;
            } else {
                listAdapter.setListVisibility(View.GONE);
            }
        } else if (action.intValue() == 1) {
            pendingRefresh = false;
            // Mode 3 is left through exitClearMode before restoreFullScreenView runs, which itself
            // acts only in mode 2.
            if (playerController.mode == 3) {
                playerController.exitClearMode();
                restoreFullScreenView();
            } else if (playerController.mode == 2) {
                restoreFullScreenView();
            }
            listAdapter.clearVideos();
            listAdapter.releasePlayer();
            listAdapter.setListVisibility(View.GONE);
            if (loadingAnim.getVisibility() == View.VISIBLE) {
                showLoading(false);
            }
            if (AppUtils.isNetworkAvailable(mainActivity)) {
                emptyIcon.setImageResource(R.drawable.linke_empty_image);
                emptyHintText.setText(Html.fromHtml(getResources().getString(R.string.to_find_hint)));
                emptyHintIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPause() {
        Logger.info("kwd", "onPause");
        // ResumeRunnable reads this state after onResume. The panel stays disabled until then, and
        // keyboardPending records whether the panel was closed.
        keyboardWasShown = playerController.isCompact();
        if (keyboardWasShown) {
            inputPanel.setPanelEnabled(false);
            if (inputPanel.isPanelClosed()) {
                keyboardPending = true;
            } else {
                keyboardPending = false;
            }

        }
        inputPanel.hideToolbar();
        // Only a playing adapter is paused here. onResume resumes it while the state is still
        // playing or loading.
        if (listAdapter.state == listAdapter.statePlaying) {
            listAdapter.pausePlayer();
        }
        super.onPause();
    }

    /**
     * The panel restore waits 300 ms, or 600 ms when AppConstants.isFullScreen is set. A queued refresh
     * runs only while autoRefresh is set.
     */
    @Override
    public final void onResume() {
        int delay = 300;
        if (AppConstants.isFullScreen) {
            delay = 600;
        }
        new Handler().postDelayed(new ResumeRunnable(this), delay);

        if (listAdapter.state == listAdapter.statePlaying || listAdapter.isLoading()) {
            listAdapter.resumePlayback();
        }
        if (pendingRefresh && autoRefresh) {
            pendingRefresh = false;
            if (listAdapter.getVideoList().size() == 0) {
                showLoading(true);
            }
            listAdapter.refresh();
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onVideoCommentLoadFinished(ArrayList comments) {
        listAdapter.prepareDanmaku(comments);
    }

    @Override
    public final void onVideoDataLoadFinished(ArrayList list, int requestType) {
        handleVideoData(list, requestType);
    }
}
