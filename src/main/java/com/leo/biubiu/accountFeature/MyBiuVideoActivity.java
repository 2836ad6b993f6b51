/*
 * Shows a paged list of videos. It is the signed-in user's own list, or another user's list when
 * the intent carries a session id under AppConstants.sessionIdKey. loadVideos sends a request with
 * the last loaded video id as cursor. The answer arrives in onVideoDataLoadFinished, where type 0
 * replaces the list and 1 appends to it, or in onError; both stop the list spinners and clear the
 * loading flag. XListView refresh and load-more, the no-network view and an EventBus Integer 0 all
 * call loadVideos. In own-list mode, a BiuEvent is posted when the screen is destroyed.
 */
package com.leo.biubiu.accountFeature;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.video.recorder.other.BiuEvent;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.ListRefreshListener;
import com.leo.biubiu.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *
 * @Description: 我的biuVideo
 *
 */
public class MyBiuVideoActivity extends BuiBuiBaseActivity implements View.OnClickListener,
        VideoErrorListener, ListRefreshListener {


    private VideoListAdapter adapter;

    XListView listView;

    private ImageView loadingAnim;

    /**
     * Backs the adapter and is changed only in onVideoDataLoadFinished, which then calls
     * notifyDataSetChanged.
     */
    ArrayList videos = new ArrayList();

    private String targetUid;

    private TextView titleText;

    private RelativeLayout titleBar;

    /**
     * The first load in onCreate uses action 1. Because lastVideoId starts as "", that request
     * still carries an empty cursor.
     */
    private final int defaultLoadType = 1;
    /**
     * 列表视频模式 0 是 自己发布的视频模式 1 是 别人发布的视频列表模式
     */
    private int listMode = 0;

    private View noNetworkView;

    private View noDataView;

    /**
     * Read when the activity is constructed and refreshed only by onEvent(Integer).
     */
    private String currentUid;

    /**
     * True until the first updatePagingState call, which always offers load-more.
     */
    private boolean firstLoad = true;

    private String lastVideoId = "";

    private boolean loading = false;

    /**
     * The session id is captured here, before onCreate runs.
     */
    public MyBiuVideoActivity() {
        currentUid = ApiClient.getInstance().getSessionId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "Biu_personal", "");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_biuvideo_layout);
        targetUid = this.getIntent().getStringExtra(AppConstants.sessionIdKey);

        // Any non-empty target uid switches to the other-user mode, which changes the title and
        // the request parameters.
        if (!TextUtils.isEmpty(targetUid)) {
            listMode = 1;
        }

        noDataView = this.findViewById(R.id.no_data);
        noNetworkView = this.findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);
        titleText = (TextView) this.findViewById(R.id.title_tx);
        adapter = new VideoListAdapter(MyBiuVideoActivity.this, this, R.layout.my_biu_video_item,
                videos);
        this.findViewById(R.id.title_back_lyt).setOnClickListener(this);
        titleBar = (RelativeLayout) this.findViewById(R.id.title);
        loadingAnim = (ImageView) this.findViewById(R.id.loading_anim);
        listView = (XListView) this.findViewById(R.id.my_biuvideo_list);
        // Both pulls start disabled; updatePagingState enables load-more once a page with items
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyBiuVideoItemClickListener(this));

        if (listMode == 1) {
            titleText.setText(this.getString(R.string.ta_biued_video));
        }
        // Touches on the title bar go through a GestureListener that is given the scroll-to-top
        // listener.
        titleBar.setOnTouchListener(new GestureListener(new MyBiuVideoScrollToTopListener(this)));
        loadVideos(defaultLoadType, currentUid);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVideoDataLoadFinished(ArrayList data, int type) {

        // Both spinners stop for every type, even one that matches neither case below.
        listView.stopLoadMore();
        listView.stopRefresh();
        if (loadingAnim.getVisibility() == View.VISIBLE) {
            loadingAnim.setVisibility(View.GONE);
        }
        switch (type) {
            case 0: {
                if (data != null && data.size() > 0) {
                    // The cursor is cleared before updatePagingState, so after the first load a
                    // fresh page always compares against "" and offers load-more.
                    lastVideoId = "";
                    videos.clear();
                    videos.addAll(data);
                    adapter.notifyDataSetChanged();
                    // The footer compares the new last id with the cursor before it moves on; the
                    // last item's id is then the cursor sent with the next request.
                    updatePagingState(data);
                    lastVideoId = ((VideoInfo) videos.get(videos.size() - 1)).id;
                    if (noNetworkView.getVisibility() != View.GONE)
                        noNetworkView.setVisibility(View.GONE);
                }
            }
            break;

            case 1: {
                if (data != null && data.size() > 0) {
                    // Appends after the existing items. If the new last id equals the cursor sent,
                    // for example "v9" again, updatePagingState marks the list as fully loaded.
                    videos.addAll(data);
                    adapter.notifyDataSetChanged();
                    updatePagingState(data);
                    lastVideoId = ((VideoInfo) videos.get(videos.size() - 1)).id;
                    if (noNetworkView.getVisibility() != View.GONE)
                        noNetworkView.setVisibility(View.GONE);
                }
            }
            break;
        }

        // Always called with 0, so an empty result shows the no-data view, never the no-network
        // one. It also clears the loading flag.
        updateEmptyState(0);

    }

    private void updateEmptyState(int statusCode) {
        if (videos == null || videos.size() == 0) {
            listView.setVisibility(View.GONE);
            // Status 2339 selects the no-network view; any other status shows the no-data view.
            if (statusCode == 2339) {
                noNetworkView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }


        } else {
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
        }
        loading = false;
    }

    @Override
    public void onVideoCommentLoadFinished(ArrayList data) {

    }

    @Override
    public void onCategoryDataLoadFinished(ArrayList data) {

    }

    @Override
    public void onError(String msg, int statusCode) {


        // The flag is cleared first, so a retry can start even if later steps throw. msg must not
        // be null, because equals is called on it.
        loading = false;
        listView.stopLoadMore();
        listView.stopRefresh();
        if (loadingAnim.getVisibility() == View.VISIBLE) {
            loadingAnim.setVisibility(View.GONE);
        }
        if (msg.equals("6")) {
            AppUtils.showLoginFailureDialog(this);
        }
        if (statusCode == 2339) {
            AppUtils.showToast(this.getString(R.string.network_fail_hint));
        }
        updateEmptyState(statusCode);


    }

    public void onEvent(Integer code) {
        // Code 0 re-reads the session id and reloads the first page. The request is dropped if a
        // load is already in flight.
        if (code == 0) {

            currentUid = ApiClient.getInstance().getSessionId();
            loadVideos(0, currentUid);
        }
    }

    @Override
    protected void onDestroy() {
        // 只有自己的视频列表才发送事件
        if (listMode == 0)
            EventBus.getDefault().post(new BiuEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_lyt:
                // Result 1000 is set here and in onBackPressed, so both ways out report the same
                // code.
                this.setResult(1000);
                this.finish();
                break;
            case R.id.no_network:
                loadVideos(0, currentUid);
                break;
        }
    }

    private void loadVideos(int action, String sessionId) {
        // A call while a request is in flight is dropped. The flag is cleared in updateEmptyState
        // and onError.
        if (loading) {
            return;
        }
        loading = true;
        // The loading animation appears only over an empty list; a refresh over existing items
        // shows only the list's own indicators.
        if (videos == null || videos.size() == 0) {
            loadingAnim.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingAnim.getDrawable()).start();
        }
        // The other-user mode sends targetUid with a null session; the own-list mode sends the
        // session with a null uid. Action 0 asks for the first page, so it sends no cursor.
        String cursor = action == 0 ? "" : lastVideoId;
        if (listMode == 1) {
            ApiClient.getInstance().requestVideoComments(this, cursor, action, null,
                    targetUid);
        } else {
            ApiClient.getInstance().requestVideoComments(this, cursor, action, sessionId, null);
        }

    }

    /**
     * updatePagingState
     */
    private void updatePagingState(ArrayList data) {
        if (data != null && data.size() > 0) {
            listView.setPullLoadEnable(true);
            // The first call always offers load-more; after that the footer depends on whether the
            // page's last id matches the cursor it was asked with.
            if (lastVideoId.equals(((VideoInfo) videos.get(videos.size() - 1)).id) && !firstLoad) {
                listView.getFootView().setLoadOver();
            } else {
                listView.getFootView().setLoadMore();
            }
        } else {
            listView.getFootView().setLoadOver();
            listView.setPullLoadEnable(false);
        }
        firstLoad = false;
    }

    @Override
    public final void onRefresh() {
        // Action 0 sends an empty cursor and replaces the list.
        loadVideos(0, currentUid);
    }

    @Override
    public final void onLoadMore() {
        // Action 1 sends lastVideoId as the cursor and appends the next page.
        loadVideos(1, currentUid);
    }

    @Override
    public void onBackPressed() {
        this.setResult(1000);
        super.onBackPressed();
    }
}
