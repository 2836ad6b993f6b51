/*
 * Grid adapter for MyfavoriteActivity's favorite categories, built on CustomBaseAdapter's hooks:
 * createViewHolder makes a holder, setViewHolder fills it from R.layout.myfavorite_item, and
 * setView binds one CategoryInfo to it. Entries whose id is empty are drawn as numbered empty
 * slots, while real entries show name, video count, icon and a remove control. Each bind reads the
 * activity's viewMode; viewMode 1 hides the button layout and skips the three visibility toggles.
 * Removal goes through FavoriteControlClickListener, which receives the row position at each bind.
 */
package com.leo.biubiu.accountFeature;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.CustomBaseAdapter;
import com.leo.biubiu.R;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.util.AppUtils;

import java.util.List;

final class FavoriteAdapter extends CustomBaseAdapter {

  final MyfavoriteActivity activity;
  private Context context;
  /**
   * Backing list passed in by the caller; getCountM reports 0 for null, so no rows are bound in
   * that case.
   */
  private List categories;
  private DisplayImageOptions imageOptions;
  private ImageLoader imageLoader;

  public FavoriteAdapter(MyfavoriteActivity activity, Context context, List infoList) {
    this.activity = activity;
    this.context = context;
    this.categories = infoList;
    // Shared display options: the default snapshot drawable is shown while loading, for empty URIs
    // and on failure. Images are cached in memory and on disk and decoded as RGB_565.
    this.imageOptions =
        (new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_snapshot)
            .showImageForEmptyUri(R.drawable.default_snapshot)
            .showImageOnFail(R.drawable.default_snapshot).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)).build();
    this.imageLoader = ImageLoader.getInstance();
  }

  @Override public Object createViewHolder() {
    return new FavoriteViewHolder(this);
  }

  @Override public int getCountM() {
    return categories == null ? 0 : categories.size();
  }

  /**
   * Ids are the positions themselves, so an item's id changes when a row before it is removed.
   */
  @Override public long getItemIdM(int position) {
    return position;
  }

  @Override public Object getItemM(int position) {
    return categories.get(position);
  }

  @Override public Context getContext() {
    return context;
  }

  @Override public int getLayoutId() {
    return R.layout.myfavorite_item;
  }

  @Override public void setView(Object object, int position) {
    CategoryInfo info = (CategoryInfo) categories.get(position);
    FavoriteViewHolder viewHolder = (FavoriteViewHolder) object;
    // A new listener is set on each bind so that a recycled row's control always carries its
    // current position.
    viewHolder.controlText.setOnClickListener(new FavoriteControlClickListener(activity, position));
    if (info != null) {
      int buttonVisibility = View.VISIBLE;
      // viewMode 1 hides the button layout on every row, empty slot or not.
      if (activity.viewMode == 1) {
        buttonVisibility = View.GONE;
      }
      int indexVisibility;
      int controlVisibility;
      int publishVisibility;
      int titleColorRes;
      if (TextUtils.isEmpty(info.id)) {
        // Empty slot placeholder
        indexVisibility = View.VISIBLE;
        // INVISIBLE keeps the publish text's space; the control view is GONE.
        publishVisibility = View.INVISIBLE;
        controlVisibility = View.GONE;
        titleColorRes = R.color.fa_item_title_nonal;
        // Shows the one-based slot number over the list size; for example, position 2 in a list of
        // 8 gives "3/8".
        viewHolder.indexText.setText((position + 1) + "/" + categories.size());
        // setBackground exists only from API 16 (Jelly Bean); older versions fall back to
        // setBackgroundDrawable.
        if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
          viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.favorite_itemback_nonal));
        } else {
          viewHolder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.favorite_itemback_nonal));
        }
        viewHolder.titleText.setText(context.getString(R.string.like_channel));
        // The unit matches the pixel size from getDimensionPixelSize.
        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.myfavirite_type_null));
        viewHolder.coverImage.setImageResource(R.drawable.favorite_nonal);
      } else {
        if (AppUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
          viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.fa_item_click));
        } else {
          viewHolder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fa_item_click));
        }
        viewHolder.publishText.setText(activity.getString(R.string.category_item_video_count,
            info.videoCount));
        viewHolder.titleText.setText(info.name);
        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.myfavirite_type_nonal));
        // The icon loads asynchronously with the shared options above; the empty-slot branch sets
        // a fixed drawable instead.
        imageLoader.displayImage(info.iconUrl, viewHolder.coverImage, imageOptions);
        controlVisibility = View.VISIBLE;
        publishVisibility = View.VISIBLE;
        titleColorRes = R.color.fa_item_title_exists;
        indexVisibility = View.GONE;
      }
      viewHolder.titleText.setTextColor(context.getResources().getColor(titleColorRes));
      // With viewMode 1 these three visibilities are not set, so the views keep the state the
      // layout or an earlier bind left on them.
      if (activity.viewMode != 1) {
        viewHolder.publishText.setVisibility(publishVisibility);
        viewHolder.indexText.setVisibility(indexVisibility);
        viewHolder.controlText.setVisibility(controlVisibility);
      }
      viewHolder.buttonLayout.setVisibility(buttonVisibility);
    }
  }

  /**
   * Called for a newly inflated row. It binds each holder field to its view id so that setView
   * needs no lookups.
   */
  @Override public void setViewHolder(View view, Object object) {
    FavoriteViewHolder viewHolder = (FavoriteViewHolder) object;
    viewHolder.controlText = ((TextView) view.findViewById(R.id.fa_control_tx));
    viewHolder.publishText = ((TextView) view.findViewById(R.id.fa_publish_tx));
    viewHolder.titleText = ((TextView) view.findViewById(R.id.fa_title_tx));
    viewHolder.coverImage = ((ImageView) view.findViewById(R.id.fa_img));
    viewHolder.itemLayout = ((LinearLayout) view.findViewById(R.id.grid_item_lyt));
    viewHolder.indexText = ((TextView) view.findViewById(R.id.fa_current_index_tx));
    viewHolder.buttonLayout = ((RelativeLayout) view.findViewById(R.id.item_button_lyt));
  }
}
