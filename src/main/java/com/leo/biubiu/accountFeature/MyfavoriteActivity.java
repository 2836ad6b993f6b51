/*
 * Shows a grid of liked categories for the signed-in user, or for another user when the intent
 * carries a non-empty id under sessionIdKey (viewMode 1). loadFavorites requests the list through
 * ApiClient with either the session id or that user id, and FavoriteLoadCallback receives the
 * reply. updateFavoriteLayout sets the empty and button layouts and, for the own grid, pads the
 * list with blank placeholders. Removal goes through showLastItemDialog or removeFavorite, with
 * ids and positions bound into the listener and callback. An UploadEvent adds one to the selected
 * category's video count, and integer event 0 reloads when needsRefresh is set.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.video.recorder.other.UploadEvent;
import com.leo.biubiu.widget.BuiBuiMeasureGridView;
import com.leo.api.request.ApiClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyfavoriteActivity extends BuiBuiBaseActivity implements
        View.OnClickListener {
    private RelativeLayout titleLayout;
    private BuiBuiMeasureGridView favoriteGrid;
    private TextView titleText;
    ImageView loadingView;
    FavoriteAdapter favoriteAdapter;
    /**
     * Raw list of com.leo.biubiu.data.CategoryInfo shared with FavoriteAdapter; in the own view it
     * may hold blank placeholders added by updateFavoriteLayout, so its size can exceed the real
     * number of favorites.
     */
    List favoriteList = new ArrayList(6);
    /**
     * 0 for the own favorites and 1 for another user's, set in onCreate from the intent.
     */
    int viewMode = 0;
    private String nickname;
    View noNetworkView;
    private final int firstPage = 1;
    /**
     * The own grid shows at least this many cells; missing ones are filled with blank CategoryInfo
     * entries.
     */
    int minItemCount = 6;
    /**
     * Read once when the activity is constructed and refreshed only by the integer event handler
     * before a reload.
     */
    String sessionId = ApiClient.getInstance().getSessionId();
    RelativeLayout emptyLayout;
    RelativeLayout buttonLayout;
    /**
     * Position of the category whose video count onEvent(UploadEvent) increases.
     */
    int selectedPosition;
    TwoButtonDialog lastItemDialog;
    int favoriteCount = 0;
    private String userId;

    public MyfavoriteActivity() {

    }

    private ResultCallback requestCallback = new FavoriteLoadCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClickListener(this);

    /**
     * Pre-decrement returns the new value: a count of 3 becomes 2, and 2 is returned.
     */
    int decrementFavoriteCount() {
        return --favoriteCount;
    }

    private void loadFavorites() {
        // The spinner starts only when nothing is shown yet, so a reload over a filled grid shows
        // no spinner.
        if (viewMode == 1) {
            if ((favoriteList == null) || (favoriteList.size() == 0)) {
                loadingView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
            // Another user's favorites go by userId with a null login id. The own favorites
            // further down go by sessionId with a null userId.
            ApiClient.getInstance().loadLikeCategories(requestCallback, null, userId);
        } else {
            // The own view hides the empty layout before every request.
            emptyLayout.setVisibility(View.GONE);
            if ((favoriteList == null) || (favoriteList.size() == 0)) {
                loadingView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
            ApiClient.getInstance().loadLikeCategories(requestCallback, sessionId, null);


        }


    }

    /**
     * One lazily built dialog is reused: its text, icon and dismiss-only positive listener are set
     * once. The negative listener is rebuilt on each call, so confirming acts on this categoryId
     * and position.
     */
    void showLastItemDialog(String categoryId, int position) {
        if (lastItemDialog == null) {
            lastItemDialog = new TwoButtonDialog(this);
            lastItemDialog.setContent(getString(R.string.fa_dialog_last_item));
            lastItemDialog.setButtonTexts(getString(R.string.fa_dialog_cancel), getString(R.string.fa_dialog_quit));
            lastItemDialog.setIcon(R.drawable.dialog_icon_2);
            lastItemDialog.setPositiveListener(new DismissDialogListener(this));
        }
        lastItemDialog.setNegativeListener(new ConfirmDeleteListener(this, categoryId, position));
        lastItemDialog.show();
    }

    /**
     * Deletes with the current sessionId; ApiClient also receives the position, and
     * FavoriteDeleteCallback is given the categoryId.
     */
    void removeFavorite(String categoryId, int position) {
        ApiClient.getInstance().deleteLikeCategory(sessionId, categoryId, position, new FavoriteDeleteCallback(this, categoryId));
    }

    /**
     * In the own view, the button layout shows only when the list holds items, and blanks are
     * appended up to minItemCount: 4 items get 2 blanks, 0 items get 6, and 6 or more get none.
     * Running it again on a padded list adds nothing, because the blanks count toward the size.
     * Another user's view instead shows the empty layout when nothing is listed and always hides
     * the buttons.
     */
    void updateFavoriteLayout() {
        int visibility = View.GONE;
        int index = 0;
        if (viewMode != 1) {
            int size;
            if ((favoriteList != null) && (favoriteList.size() != 0)) {
                size = favoriteList.size();
                visibility = View.VISIBLE;
            } else {
                size = 0;
            }
            buttonLayout.setVisibility(visibility);
            // Pad the grid with empty placeholders up to the minimum item count.
            int missingCount = minItemCount - size;
            for (; index < missingCount; index++) {
                favoriteList.add(new com.leo.biubiu.data.CategoryInfo());
            }
        } else {
            if ((favoriteList != null) && (favoriteList.size() != 0)) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_network:
                loadFavorites();
                break;

            case R.id.title_back_lyt:
                finish();
                break;

            case R.id.title:
                finish();
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "circle_personal" , "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfavorite_activity);
        Intent intent = getIntent();
        // Another user's id arrives under sessionIdKey; a missing or empty value keeps viewMode 0.
        userId = intent.getStringExtra(com.leo.biubiu.AppConstants.sessionIdKey);
        nickname = intent.getStringExtra(com.leo.biubiu.AppConstants.nicknameKey);
        if (!TextUtils.isEmpty(userId)) {
            viewMode = 1;
        }
        noNetworkView = findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.fa_null_rly);
        buttonLayout = (RelativeLayout) findViewById(R.id.fa_button_lyt);
        findViewById(R.id.title_back_lyt).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_tx);
        favoriteGrid = (BuiBuiMeasureGridView) findViewById(R.id.fav_grid);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        loadingView = (ImageView) findViewById(R.id.loading_anim);
        favoriteAdapter = new FavoriteAdapter(this, this, favoriteList);
        favoriteGrid.setAdapter(favoriteAdapter);
        favoriteGrid.setOnItemClickListener(itemClickListener);
        if (viewMode == 1) {
            titleText.setText(getString(R.string.pull_favorite_hint_other));
        } else {
            titleText.setText(getString(R.string.pull_favorite_hint));
        }
        loadFavorites();
        EventBus.getDefault().register(this);
        favoriteGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the own view reacts: the count string at selectedPosition is parsed and rewritten one
     * higher, so "3" becomes "4", and then the grid redraws.
     */
    public void onEvent(UploadEvent event) {
        if (viewMode != 1) {
            com.leo.biubiu.data.CategoryInfo category = (com.leo.biubiu.data.CategoryInfo) favoriteList.get(selectedPosition);
            category.videoCount = "" + (Integer.parseInt(category.videoCount) + 1);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 0 reloads only when needsRefresh is set. The session id is re-read from ApiClient, the
     * list is cleared together with any placeholders, and loadFavorites requests it again.
     */
    public void onEvent(Integer pageCode) {
        switch (pageCode) {
            case 0:
                if (needsRefresh) {
                    sessionId = ApiClient.getInstance().getSessionId();
                    if (favoriteList != null) {
                        favoriteList.clear();
                    }
                    loadFavorites();
                }
                break;
        }
    }

    /**
     * Starts false and gates the code 0 reload in onEvent.
     */
    boolean needsRefresh = false;
}
