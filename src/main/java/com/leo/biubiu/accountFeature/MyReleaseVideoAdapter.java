/*
 * ArrayAdapter for MyRleaseActivity's released videos. It inflates R.layout.my_upload_video_item
 * and reuses rows through a VideoViewHolder stored as the view's tag. Each bind reads activity
 * state: resultData, keyed by video id, decides the badge; editMode, compared with modeNormal and
 * modeEdit, sets the row offset and the delete button. Thumbnail and delete taps go to
 * VideoItemClickListener with the row position, and badge taps go to VideoDetailClickListener.
 */
package com.leo.biubiu.accountFeature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.AppUtils;

import java.util.List;

final class MyReleaseVideoAdapter extends ArrayAdapter {

  final MyRleaseActivity activity;
  private Context context;
  private int layoutId;
  private List videos;
  private DisplayImageOptions imageOptions;
  private ImageLoader imageLoader;

  /**
   * The layout given to super and stored in layoutId is always my_upload_video_item, whatever
   * textViewResourceId holds.
   */
  public MyReleaseVideoAdapter(MyRleaseActivity activity, Context context, int textViewResourceId,
      List objects) {
    super(context, R.layout.my_upload_video_item, objects);
    this.activity = activity;
    this.videos = objects;
    this.context = context;
    this.layoutId = R.layout.my_upload_video_item;
    this.imageOptions =
        (new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_snapshot)
            .showImageForEmptyUri(R.drawable.default_snapshot)
            .showImageOnFail(R.drawable.default_snapshot).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)).build();
    this.imageLoader = ImageLoader.getInstance();
  }

  @Override public int getCount() {
    // A null list and an empty list both give 0 rows.
    return videos != null && videos.size() != 0 ? videos.size() : 0;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    VideoViewHolder viewHolder;
    final VideoInfo videoItem = (VideoInfo) videos.get(position);
    View view;
    if (convertView == null) {
      // The context must be an Activity, because the inflater is taken from the cast context.
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      view = inflater.inflate(layoutId, parent, false);
      viewHolder = new VideoViewHolder(this);
      viewHolder.boardLayout = (LinearLayout) view.findViewById(R.id.video_board);
      viewHolder.thumbView = (ImageView) view.findViewById(R.id.video_thumb);
      viewHolder.biuBadgeText = (TextView) view.findViewById(R.id.user_avatar);
      viewHolder.biuTimeText = (TextView) view.findViewById(R.id.user_biutime_tx);
      viewHolder.biuCountText = (TextView) view.findViewById(R.id.user_biucount_tx);
      viewHolder.deleteButton = (ImageView) view.findViewById(R.id.user_delete_btn);
      viewHolder.titleText = (TextView) view.findViewById(R.id.user_title_tx);
      viewHolder.addressText = (TextView) view.findViewById(R.id.user_address_tx);
      // A new row's board height is set once from AppUtils.computeDefaultHeight, and recycled rows
      // keep that height.
      ViewGroup.LayoutParams lp = viewHolder.boardLayout.getLayoutParams();
      lp.height = AppUtils.computeDefaultHeight();
      viewHolder.boardLayout.setLayoutParams(lp);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (VideoViewHolder) view.getTag();
    }
    // The badge shows the count stored in resultData under this id. Rows are recycled, so
    // every branch sets the badge visibility.
    if (activity.resultData != null && activity.resultData.size() > 0) {
      if (activity.resultData.get(videoItem.id) != null) {
        String count = (String) activity.resultData.get(videoItem.id);
        viewHolder.biuBadgeText.setVisibility(View.VISIBLE);
        viewHolder.biuBadgeText.setText(activity.getString(R.string.biu_count_add) + " " + count);
        // count is the string found in resultData at bind time; the listener carries it to the
        // detail screen.
        viewHolder.biuBadgeText.setOnClickListener(new VideoDetailClickListener(this, videoItem, count));
      } else {
        viewHolder.biuBadgeText.setVisibility(View.GONE);
      }
    } else {
      viewHolder.biuBadgeText.setVisibility(View.GONE);
    }
    viewHolder.addressText.setText(videoItem.location);
    viewHolder.biuCountText.setText(videoItem.danmakuCount + "");
    viewHolder.biuTimeText.setText(AppUtils.formatRelativeTime(videoItem.releaseTime));
    // New listeners on each bind keep the position current for recycled rows.
    viewHolder.deleteButton.setOnClickListener(new VideoItemClickListener(activity, position));
    viewHolder.thumbView.setOnClickListener(new VideoItemClickListener(activity, position));
    // The delete button starts as hidden, and only modeNormal leaves it that way.
    int deleteVisibility = View.GONE;
    // A null or empty snapshotUrl cancels the row's earlier load and shows the empty-URI image.
    imageLoader.displayImage(videoItem.snapshotUrl, viewHolder.thumbView, imageOptions);
    // modeNormal resets the board to x 0, undoing any offset a recycled row carries, and modeEdit
    // shifts it left by thumbOffset. Any other mode shows delete without moving the board, so the
    // board keeps its earlier x.
    if (activity.editMode == activity.modeNormal) {
      viewHolder.boardLayout.setX(0);
    } else if (activity.editMode == activity.modeEdit) {
      viewHolder.boardLayout.setX(-activity.thumbOffset);
      deleteVisibility = View.VISIBLE;
    } else {
      deleteVisibility = View.VISIBLE;
    }
    viewHolder.deleteButton.setVisibility(deleteVisibility);
    int titleVisibility = View.GONE;
    // An empty title is stored back as "" in the VideoInfo itself, and the title view is hidden.
    if (AppUtils.isEmptyString(videoItem.title)) {
      videoItem.title = "";
    } else {
      titleVisibility = View.VISIBLE;
    }
    viewHolder.titleText.setText(videoItem.title);
    viewHolder.titleText.setVisibility(titleVisibility);
    return view;
  }
}
