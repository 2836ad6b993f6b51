/*
 * Lists the videos published by the signed-in user or, when the launching intent carries a
 * non-empty id under sessionIdKey, by another user (userMode 1). The own list starts from
 * requestVideoList and pages by session; another user's list pages through requestVideosByAccount,
 * with requestParams holding its paging state. Each page arrives in onVideoDataLoadFinished, which
 * replaces or appends to videoList and switches between the list, empty and no-network views;
 * failures go through onError to showEmptyState. The edit button, made visible only for the own
 * list, slides each visible row left to expose a delete button, and the delete dialog confirms
 * removal. EventBus integer events with code 0 re-request the own list.
 */
package com.leo.biubiu.accountFeature;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.XListView;
import com.leo.biubiu.widget.XListViewFooter;
import com.leo.biubiu.widget.XListViewHeader;
import com.leo.biubiu.widget.ListRefreshListener;
import com.leo.biubiu.widget.GestureListener;
import com.leo.api.request.ApiClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRleaseActivity extends BuiBuiBaseActivity implements
        View.OnClickListener, VideoErrorListener, ListRefreshListener {

    XListView listView;
    private View emptyView;
    View noNetworkView;
    private TextView editButton;
    private TextView titleText;
    ImageView loadingView;
    private RelativeLayout titleLayout;
    /**
     * Raw list of com.leo.biubiu.data.VideoInfo rows, shared with the adapter and the dialog
     * listeners; elements are cast back to VideoInfo where read, and the last item's id drives
     * own-list paging.
     */
    ArrayList videoList = new ArrayList();
    MyReleaseVideoAdapter videoAdapter;
    /**
     * Pixel distance, read from a dimension in onCreate, by which edit mode slides each row's
     * video_board to the left.
     */
    int thumbOffset;
    /**
     * Built on first use by showDeleteDialog and kept afterwards; both dialog listeners dismiss it
     * through this field.
     */
    TwoButtonDialog deleteDialog;
    /**
     * editMode switches between modeNormal (0) and modeEdit (1) on each edit button tap.
     */
    int modeNormal = 0;
    int modeEdit = 1;
    int editMode = modeNormal;
    /**
     * 0 for the signed-in user's own list; onCreate sets 1 when the intent carries another user's
     * id.
     */
    private int userMode = 0;
    private String nickname;
    private final int initialPage = 1;
    HashMap resultData = new HashMap();

    private String userId;
    /**
     * Paging state for another user's list, passed to requestVideosByAccount on every call;
     * loadVideos nulls its session, previous-page and previous-video fields when asked for page
     * code 0.
     */
    private com.leo.biubiu.data.NamedStrings requestParams = new com.leo.biubiu.data.NamedStrings();

    public MyRleaseActivity() {

    }

    private ResultCallback callback = new VideoMapCallback(this);

    /**
     * Page code 0 asks for a fresh first page and 1 for a following one, matching how
     * onVideoDataLoadFinished replaces or appends; this activity is passed to ApiClient as the
     * listener for the reply.
     */
    final void loadVideos(int pageCode) {
        String beforeTime = null;
        // Another user's list pages by userId and requestParams rather than by the last listed
        // item's id.
        if (userMode == 1) {
            if (pageCode == 0) {
                requestParams.reqSession = null;
                requestParams.prePage = null;
                requestParams.preVideo = null;
            }
            ApiClient.getInstance().requestVideosByAccount(requestParams, this, userId);
        } else {
            // For the own list, the last loaded item's id is sent as beforeTime so the next
            // page follows it. With an empty list, beforeTime stays null.
            if ((videoList != null) && (videoList.size() > 0)) {
                beforeTime = ((com.leo.biubiu.data.VideoInfo) videoList.get(videoList.size() - 1)).id;
            }
            ApiClient.getInstance().requestVideoBySession(this, beforeTime, pageCode);
        }

    }

    /**
     * Reverses the edit-mode slide: each visible row's delete button is hidden and its video_board
     * animates back to translationX 0 over 250 ms. Only children currently attached to listView
     * are touched.
     */
    private void exitEditMode() {
        // The array size is the child count minus the XListView header and footer when they sit at
        // the ends; for example, 7 children with both present give 5 animators, matching how many
        // slots the loop fills.
        int itemCount = listView.getChildCount();
        if (listView.getChildAt(itemCount - 1) instanceof XListViewFooter) {
            itemCount--;
        }
        if (listView.getChildAt(0) instanceof XListViewHeader) {
            itemCount--;
        }

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator[] animators = new ObjectAnimator[itemCount];
        int j = 0;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (!(child instanceof XListViewFooter) && !(child instanceof XListViewHeader)) {
                child.findViewById(R.id.user_delete_btn).setVisibility(View.INVISIBLE);
                animators[j++] = ObjectAnimator.ofFloat(child.findViewById(R.id.video_board), "translationX", 0f);
            }
        }

        // With no visible rows, the animation and the button text change are skipped, though the
        // caller has already reset editMode.
        if (animators.length > 0) {
            set.setDuration(250L);
            set.playTogether(animators);
            set.start();
            editButton.setText(R.string.edit);
        }
    }

    private void requestVideoList() {
        // The own list first requests the user's video map with the current session id.
        // VideoMapCallback stores the result and then calls loadVideos(1).
        ApiClient.getInstance().requestCommentVideos(callback, ApiClient.getInstance().getSessionId(), null);
    }

    /**
     * Reuses one dialog whose content, buttons, icon and dismiss-only positive listener are set
     * once. The negative listener is replaced on every call, so confirming removes the row at this
     * position and not one from an earlier call.
     */
    void showDeleteDialog(int position) {
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(this);
            deleteDialog.setContent(getString(R.string.del_video_title));
            deleteDialog.setButtonTexts(getString(R.string.fa_dialog_cancel), getString(R.string.del_video));
            deleteDialog.setIcon(R.drawable.dialog_icon_2);
            deleteDialog.setPositiveListener(new CancelDialogListener(this));
        }
        deleteDialog.setNegativeListener(new ConfirmDialogListener(this, position));
        deleteDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_lyt:
                finish();
                break;

            // Retry from the no-network view: the spinner starts only when nothing is listed, then
            // the request restarts the way onCreate began it for the current mode.
            case R.id.no_network:
                if ((videoList == null) || (videoList.size() == 0)) {
                    loadingView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) loadingView.getDrawable()).start();
                }
                if (userMode == 1) {
                    loadVideos(1);
                } else {
                    requestVideoList();
                }
                break;

            // Entering edit mode mirrors exitEditMode: delete buttons appear and each visible row
            // slides to -thumbOffset pixels over 250 ms, after which the button reads done.
            case R.id.edit_button:
                if (editMode == modeNormal) {
                    editMode = modeEdit;
                    int itemCount = listView.getChildCount();
                    if (listView.getChildAt(itemCount - 1) instanceof XListViewFooter) {
                        itemCount--;
                    }
                    if (listView.getChildAt(0) instanceof XListViewHeader) {
                        itemCount--;
                    }

                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator[] animators = new ObjectAnimator[itemCount];
                    int j = 0;
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        View child = listView.getChildAt(i);
                        if (!(child instanceof XListViewFooter) && !(child instanceof XListViewHeader)) {
                            child.findViewById(R.id.user_delete_btn).setVisibility(View.VISIBLE);
                            animators[j++] = ObjectAnimator.ofFloat(child.findViewById(R.id.video_board), "translationX", -thumbOffset);
                        }
                    }

                    if (animators.length > 0) {
                        set.setDuration(250L);
                        set.playTogether(animators);
                        set.start();
                        editButton.setText(R.string.done);
                    }
                } else if (editMode == modeEdit) {
                    editMode = modeNormal;
                    exitEditMode();
                }

                break;
        }
    }

    public void onCategoryDataLoadFinished(ArrayList categories) {
    }


    @Override
    public void onVideoDataLoadFinished(ArrayList videos, int pageCode) {
        // Both pull indicators and the spinner stop first, so any page result, even an empty one,
        // ends the loading state.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        // Code 0 replaces the list and 1 appends to it; a null or empty page leaves videoList as
        // it was, so an empty later page does not wipe rows already shown.
        switch (pageCode) {
            case 0:
                if ((videos != null) && (videos.size() > 0)) {
                    videoList.clear();
                    videoList.addAll(videos);
                    videoAdapter.notifyDataSetChanged();
                }
                break;

            case 1:
                if ((videos != null) && (videos.size() > 0)) {
                    videoList.addAll(videos);
                    videoAdapter.notifyDataSetChanged();
                }
                break;
        }
        if ((videoList != null) && (videoList.size() != 0)) {
            // The list is restored only if an earlier empty state hid it, and the empty and
            // no-network views are cleared in the same step.
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
            }
            if (userMode != 1) {
                editButton.setVisibility(View.VISIBLE);
            }
            // Pull-to-load stays off while the list holds fewer than AppConstants.videoPageSize
            // items.
            if (videoList.size() < com.leo.biubiu.AppConstants.videoPageSize) {
                // For example, if videoPageSize were 20, 12 listed rows keep pull-to-load off,
                // while 20 or 40 turn it on.
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        } else {
            // No rows after this page: status 0 picks the empty view rather than the no-network
            // one.
            showEmptyState(0);
        }
    }

    /**
     * A status code of 2339 shows the no-network view, and any other value shows the empty view.
     * Both cases hide the list and the edit button. Nothing changes while rows are listed, e.g.
     * after a failed load-more.
     */
    final void showEmptyState(int statusCode) {
        if ((videoList != null) && (videoList.size() != 0)) {
            return;
        }
        editButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        if (statusCode == 2339) {
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An error code of "6" opens the login failure dialog. A status code of 2339 also shows the
     * network hint toast before the no-network view appears (only when no rows are listed).
     */
    public void onError(String errorCode, int statusCode) {
        // The indicators and spinner stop before any dialog or toast, so the list is not left in a
        // loading state after a failure.
        listView.stopLoadMore();
        listView.stopRefresh();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if ((errorCode != null) && (errorCode.equals("6"))) {
            com.leo.biubiu.util.AppUtils.showLoginFailureDialog(this);
        }
        if (statusCode == 2339) {
            com.leo.biubiu.util.AppUtils.showToast(getString(R.string.network_fail_hint));
        }
        showEmptyState(statusCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Notifications are cleared and the analytics event is logged before super.onCreate runs.
        AppUtils.clearNotifications(this);
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "video_publish_personal" , "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_upload_layout);
        thumbOffset = getResources().getDimensionPixelSize(R.dimen.uploadvideo_item_thumb_offset);
        Intent intent = getIntent();
        // The other user's id arrives under sessionIdKey; a missing or empty value keeps userMode
        // 0, the own list.
        userId = intent.getStringExtra(com.leo.biubiu.AppConstants.sessionIdKey);
        nickname = intent.getStringExtra(com.leo.biubiu.AppConstants.nicknameKey);
        if (!TextUtils.isEmpty(userId)) {
            userMode = 1;
        }

        videoAdapter = new MyReleaseVideoAdapter(this, this, R.layout.my_upload_video_item, videoList);
        videoAdapter.registerDataSetObserver(new MyReleaseDataObserver(this));
        noNetworkView = findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);
        emptyView = findViewById(R.id.no_data);
        editButton = (TextView) findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_tx);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        findViewById(R.id.title_back_lyt).setOnClickListener(this);
        loadingView = (ImageView) findViewById(R.id.loading_anim);
        listView = (XListView) findViewById(R.id.my_upload_list);
        listView.setAdapter(videoAdapter);
        listView.setHeaderDividersEnabled(true);
        // Pull-to-refresh and pull-to-load both start off; onVideoDataLoadFinished enables loading
        // once a full page is listed.
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new MyReleaseItemClickListener(this));
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // Only another user's list gets the publish-video title; the own list keeps the title from
        // the layout.
        if (userMode == 1) {
            titleText.setText(getString(R.string.title_publish_video));
        }
        titleLayout.setOnTouchListener(new GestureListener(new MyReleaseScrollToTopListener(this)));

        if (userMode == 1) {
            if ((videoList == null) || (videoList.size() == 0)) {
                loadingView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
            loadVideos(1);
        } else {
            if ((videoList == null) || (videoList.size() == 0)) {
                loadingView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
            requestVideoList();
        }


        // Registration happens after the first request and is undone in onDestroy before
        // super.onDestroy runs.
        EventBus.getDefault().register(this);
    }

    /**
     * Only event code 0 has an effect. It re-requests the own list through the session id whatever
     * userMode is; other codes are ignored.
     */
    public void onEvent(Integer pageCode) {
        switch (pageCode) {
            case 0:
                requestVideoList();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    protected void onDestroy() {

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onVideoCommentLoadFinished(ArrayList data) {

    }

    @Override
    public void onRefresh() {
        if (userMode == 1) {
            loadVideos(1);
        } else {
            requestVideoList();
        }
    }

    @Override
    public void onLoadMore() {
        loadVideos(1);
    }

}
