/*
 * Binds a list of VideoInfo records to rows of the my_biu_video_item layout for
 * MyBiuVideoActivity. getView inflates a row only when no recycled view is given, caches its child
 * views in a VideoListViewHolder kept as the view's tag, then refills every field from the item at
 * that position. Each bind attaches new AuthorClickListener and ThumbClickListener instances
 * carrying the position, so clicks on a recycled row reach its current item. Thumbnails come from
 * the shared Universal Image Loader instance with memory and disk caching.
 */
package com.leo.biubiu.accountFeature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.AppUtils;

import java.util.List;

final class VideoListAdapter extends ArrayAdapter {
    /**
     * Must be an Activity: getView casts it to get a LayoutInflater, and AuthorClickListener
     * starts activities from it.
     */
    Context context;
    /**
     * The list given to the constructor; getView and AuthorClickListener both index it by adapter
     * position.
     */
    List items;
    /**
     * Owner whose videos list ThumbClickListener reads by position.
     */
    final MyBiuVideoActivity activity;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private int layoutRes;

    public VideoListAdapter(MyBiuVideoActivity activity, Context context, int textViewResourceId, List items) {
        // The row layout is fixed here, whatever the textViewResourceId argument holds.
        super(context, R.layout.my_biu_video_item, items);
        this.activity = activity;
        this.items = items;
        this.context = context;
        layoutRes = R.layout.my_biu_video_item;
        // One snapshot drawable serves for loading, empty URI and failure; RGB_565 uses 2 bytes
        // per pixel against 4 for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_snapshot)
                .showImageForEmptyUri(R.drawable.default_snapshot).showImageOnFail(R.drawable.default_snapshot)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader is a process-wide singleton and must be initialized with a configuration
        // before the first displayImage call.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (items == null || items.size() == 0)
            return 0;
        else
            return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        final VideoInfo entity;
        // Address row defaults to GONE and turns VISIBLE only when an address exists.
        int addressVisibility = View.GONE;
        entity = (VideoInfo) items.get(position);
        final VideoListViewHolder holder;
        // Inflation and view lookups happen only for a fresh row; recycled rows reuse the holder
        // from their tag.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // attachToRoot is false because the list adds the row itself; parent is still passed
            // so the XML layout params apply.
            view = inflater.inflate(layoutRes, parent, false);
            holder = new VideoListViewHolder(this);
            holder.board = (LinearLayout) view.findViewById(R.id.video_board);
            holder.thumb = (ImageView) view.findViewById(R.id.video_thumb);
            holder.nickname = (TextView) view.findViewById(R.id.user_nickname);
            holder.avatar = (ImageView) view.findViewById(R.id.user_avatar);
            holder.biuTime = (TextView) view.findViewById(R.id.user_biutime_tx);
            holder.biuCount = (TextView) view.findViewById(R.id.user_biucount_tx);
            holder.title = (TextView) view.findViewById(R.id.user_title_tx);
            holder.addressLayout = (LinearLayout) view.findViewById(R.id.address_lyt);
            holder.addressText = (TextView) view.findViewById(R.id.user_address_tx);
            ViewGroup.LayoutParams layoutParams = holder.board.getLayoutParams();
            // The board height is set once at inflation, so recycled rows keep it without
            // recomputing.
            layoutParams.height = AppUtils.computeDefaultHeight();
            holder.board.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (VideoListViewHolder) view.getTag();
        }
        // Listeners are replaced on every bind because a recycled view now stands for a different
        // position.
        holder.avatar.setOnClickListener(new AuthorClickListener(this, position));
        // Appending "" makes the count a String for setText; e.g. 12 shows as "12".
        holder.biuCount.setText(entity.danmakuCount + "");
        holder.biuTime.setText(AppUtils.formatRelativeTime(entity.releaseTime));
        holder.thumb.setOnClickListener(new ThumbClickListener(this, position));
        // avatar must be a decimal index into AppConstants.avatarResIds; other text throws
        // NumberFormatException.
        // An empty index shows the layout's first avatar, so a recycled row drops the one before.
        if (!TextUtils.isEmpty(entity.avatar))
            holder.avatar.setImageResource(AppConstants.avatarResIds[Integer.valueOf(entity.avatar).intValue()]);
        else
            holder.avatar.setImageResource(AppConstants.avatarResIds[0]);
        // An empty snapshotUrl cancels the row's earlier load and shows the empty-URI image.
        imageLoader.displayImage(entity.snapshotUrl, holder.thumb, displayOptions);
        holder.nickname.setText(entity.nickname);
        int titleVisibility;
        // When the title counts as empty, the item's own title field is overwritten with "" and
        // the title view is hidden, so binding changes the model.
        if (AppUtils.isEmptyString(entity.title)) {
            entity.title = "";
            titleVisibility = View.GONE;
        } else {
            titleVisibility = View.VISIBLE;
        }
        holder.title.setText(entity.title);
        holder.title.setVisibility(titleVisibility);
        // Text is set even for an empty location; the visibility below then hides the address row.
        holder.addressText.setText(entity.location);
        if (!AppUtils.isEmptyString(entity.location))
            addressVisibility = View.VISIBLE;
        holder.addressLayout.setVisibility(addressVisibility);
        return view;
    }
}
