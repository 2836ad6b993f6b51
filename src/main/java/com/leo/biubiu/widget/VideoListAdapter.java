/*
 * Binds a list of VideoInfo items to feed rows, with an optional header view at position 0 that
 * shifts item positions by headerCount. getView inflates mainlist_item for new rows and caches the
 * views in a VideoViewHolder. It then fills in time, snapshot, title, avatar, danmaku count, a
 * ranking prefix, location and one tag view per TaggedPair. Each bind installs fresh listeners
 * holding the current video, position or holder; they read context and callback from this adapter.
 * So setCallback must run before any play, danmaku or share tap, and context must be an Activity.
 */
package com.leo.biubiu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.TaggedPair;
import com.leo.biubiu.data.VideoInfo;
import com.leo.biubiu.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class VideoListAdapter extends ArrayAdapter
{
    /**
     * Read by every row listener to build intents, and cast to Activity for inflation and
     * startActivity.
     */
    Context context;

    /**
     * The same list handed to ArrayAdapter; getCount and getView index it directly, offset by
     * headerCount.
     */
    private List items;

    private int layoutRes;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    private View headerView = null;

    /**
     * Kept at 1 when headerView is non-null and 0 otherwise by setHeaderView.
     */
    private int headerCount = 0;

    /**
     * Receives play, danmaku and share taps. It stays null until setCallback is called, and those
     * listeners use it without a null check.
     */
    ItemActionCallback callback;

    /**
     * Off by default, which means plain titles and a hidden rank icon.
     */
    private boolean rankingEnabled = false;

    /**
     * The row layout is always mainlist_item. Images show default_snapshot while loading and on
     * failure, fade in over 800 ms, are cached in memory and on disk, and are decoded as RGB_565
     * at two bytes per pixel.
     */
    public VideoListAdapter(final Context context, final int textViewResourceId,
            final List videoItems)
    {
        super(context, R.layout.mainlist_item, videoItems);
        items = videoItems;
        this.context = context;
        layoutRes = R.layout.mainlist_item;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_snapshot)
                .showImageOnFail(R.drawable.default_snapshot).displayer(new FadeInBitmapDisplayer(800))
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // This is Universal Image Loader's shared singleton, which must be initialised with a
        // configuration before displayImage is called.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Passing null removes the header. A non-null view adds one row to getCount and shifts every
     * item down by one position.
     */
    public void setHeaderView(final View view)
    {
        headerView = view;
        if (headerView != null)
        {
            headerCount = 1;
        } else
        {
            headerCount = 0;
        }
    }

    public void setCallback(final ItemActionCallback callback)
    {
        this.callback = callback;

    }

    public void setRankingEnabled(final boolean enabled)
    {
        rankingEnabled = enabled;
    }

    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * Counts the items plus the header. For example, 10 items with a header give 11; a null list
     * counts only the header, if there is one.
     */
    public int getCount()
    {
        return items == null ? headerCount : items.size() + headerCount;
    }

    /**
     * The id is the row position itself, header included, so the first video under a header has id
     * 1.
     */
    public long getItemId(final int position)
    {
        return position;
    }

    /**
     * Position 0 returns the header unchanged when one is set. Any other position maps to items
     * index position − headerCount; for example, position 3 with a header binds items[2].
     */
    public View getView(final int position, final View convertView,
            final ViewGroup parent)
    {
        View cv = convertView;
        if (position == 0 && headerView != null)
        {
            return headerView;
        }
        final VideoInfo video = (VideoInfo) items.get(position - headerCount);
        VideoViewHolder holder;
        // A recycled header view carries no holder, so it is never reused as an item row; a new
        // row is inflated in its place.
        if (cv == null || cv == headerView)
        {
            final LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            cv = inflater.inflate(layoutRes, parent, false);
            holder = new VideoViewHolder(this);
            holder.snapshot = ((ImageView) cv.findViewById(R.id.snapshot));
            holder.title = ((TextView) cv.findViewById(R.id.video_title));
            holder.nickname = ((TextView) cv.findViewById(R.id.nickname));
            holder.avatar = ((ImageView) cv.findViewById(R.id.avatars));
            holder.time = ((TextView) cv.findViewById(R.id.time));
            holder.channelContainer = ((LinearLayout) cv
                    .findViewById(R.id.channel_container));
            holder.danCount = ((TextView) cv.findViewById(R.id.dan_count));
            holder.location = ((TextView) cv.findViewById(R.id.location));
            holder.playButton = ((ImageView) cv
                    .findViewById(R.id.play_button_3g));
            holder.danButtonLayout = ((LinearLayout) cv
                    .findViewById(R.id.dan_button_layout));
            holder.shareButtonLayout = ((LinearLayout) cv
                    .findViewById(R.id.share_button_layout));
            holder.danSwitch = ((ImageView) cv.findViewById(R.id.dan_switch));
            holder.danActionText = ((TextView) cv
                    .findViewById(R.id.dan_action_text));
            holder.shareButton = ((ImageView) cv
                    .findViewById(R.id.share_button));
            holder.moreButton = ((ImageView) cv.findViewById(R.id.more_button));
            holder.rankingIcon = ((ImageView) cv
                    .findViewById(R.id.video_ranking));
            holder.headLayout = cv.findViewById(R.id.head_layout);
            holder.videoInfoLayout = cv.findViewById(R.id.video_info_layout);
            // The holder is stored as the row's tag so that later binds of this recycled row skip
            // these lookups.
            cv.setTag(holder);
        } else
        {
            holder = (VideoViewHolder) cv.getTag();
            // A recycled view without a holder tag is returned as it is, with no video bound.
            if (holder == null)
            {
                return cv;
            }
        }
        // The text is the relative release time from AppUtils, then a space, then the release hint
        // string.
        final StringBuilder timeBuilder = new StringBuilder(
                AppUtils.formatRelativeTime(video.releaseTime)).append(" ");
        timeBuilder.append(BuiBuiAplication.getInstance().getString(
                R.string.video_item_release_hint));
        holder.time.setText(timeBuilder.toString());

        // A load starts only for a non-empty URL; otherwise the snapshot keeps its previous image.
        // ImageLoadListener records the outcome in the view's tag and fades the view in.
        if (!TextUtils.isEmpty(video.snapshotUrl))
        {
            imageLoader.displayImage(video.snapshotUrl, holder.snapshot, options, new ImageLoadListener(this));
        }
        // The plain title set here is overwritten with a numbered one in the ranking branches
        // below when ranking is on.
        holder.title.setText(video.title);
        holder.nickname.setText(video.nickname);
        // The avatar value is converted with Integer.valueOf and used as an index into
        // avatarResIds, so a value outside the array throws ArrayIndexOutOfBoundsException.
        holder.avatar.setImageResource(AppConstants.avatarResIds[Integer
                .valueOf(video.avatar)]);
        // The resource format string takes danmakuCount as its argument.
        final String danCountTips = String.format(
                context.getString(R.string.video_item_dan_count), video.danmakuCount);
        holder.danCount.setText(danCountTips);
        // The rank is the item index, the position less the header row. Ranks 0 to 2 get a rank
        // icon, and every row gets a "rank+1. " prefix, e.g. rank 4 shows "5. title".
        final int rank = position - headerCount;
        if (rankingEnabled && rank == 0)
        {
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingIcon.setImageResource(R.drawable.icon_no0);
            holder.title.setText(rank + 1 + ". " + video.title);
        } else if (rankingEnabled && rank == 1)
        {
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingIcon.setImageResource(R.drawable.icon_no1);
            holder.title.setText(rank + 1 + ". " + video.title);
        } else if (rankingEnabled && rank == 2)
        {
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.rankingIcon.setImageResource(R.drawable.icon_no2);
            holder.title.setText(rank + 1 + ". " + video.title);
        } else
        {
            // Covers rank 3 and above, and any rank when ranking is off. The icon is hidden so
            // that a recycled row that showed one loses it. With ranking off, the plain title from
            // above stays.
            if (rankingEnabled)
            {
                holder.title.setText(rank + 1 + ". " + video.title);
            }
            holder.rankingIcon.setVisibility(View.GONE);
        }

        // The location row shows only for a non-empty value other than the literal "未知". INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (!TextUtils.isEmpty(video.location) && !video.location.equals("未知"))
        {
            cv.findViewById(R.id.location_layout)
                    .setVisibility(View.VISIBLE);
            holder.location.setText(video.location);
        } else
        {
            cv.findViewById(R.id.location_layout).setVisibility(View.INVISIBLE);
        }

        // 添加分类按钮
        holder.channelContainer.removeAllViews();
        // The container was cleared just above, since a recycled row would otherwise keep its
        // previous tags. An empty tag list leaves it empty, and video.tags must be non-null.
        if (video.tags.size() > 0)
        {
            final int size = video.tags.size();
            for (int i = 0; i < size; i++)
            {
                // Each TaggedPair becomes a CategoryInfo with key as id and value as name, which
                // the tag's click listener carries.
                final CategoryInfo category = new CategoryInfo();
                category.id = ((TaggedPair) video.tags.get(i)).key;
                category.name = ((TaggedPair) video.tags.get(i)).value;

                LayoutParams layoutParams = null;
                final LinearLayout tagsView = holder.channelContainer;
                final TextView tagItem = new TextView(context);

                tagItem.setText(category.name);
                tagItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                tagItem.setBackgroundResource(R.drawable.tag_text_bg_selector);
                // The color selector XML is parsed again for every tag. If parsing throws, the
                // exception is ignored and the tag keeps the default text color.
                final XmlResourceParser xrp = context.getResources().getXml(
                        R.color.tag_text_color_selector);
                try
                {
                    final ColorStateList csl = ColorStateList
                            .createFromXml(context.getResources(), xrp);
                    tagItem.setTextColor(csl);
                } catch (final XmlPullParserException e)
                {
                } catch (final IOException e)
                {
                }

                // Layout depends on the tag count: one tag wraps its content, two each get a
                // LengthFilter of 10, and three or more are each capped at a third of the usable
                // width.
                if (size == 1)
                {
                    layoutParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    tagItem.setText(category.name);
                } else if (size == 2)
                {
                    layoutParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    tagItem.setFilters(new InputFilter[]
                    {
                        new InputFilter.LengthFilter(10)
                    });
                } else
                {
                    layoutParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // The usable width is the container width minus two tag_item_spacing gaps,
                    // divided by three. For example, an unlaid 1080 px screen with 6 dp = 18 px
                    // gives 1080 − 36 = 1044; with 12 px spacing, 1044 − 24 = 1020, so each tag is
                    // capped at 340 px.
                    int width = tagsView.getWidth();
                    // Width is 0 before layout, so the screen width minus 2×6dp is used
                    // instead.
                    if (width == 0)
                    {
                        width = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(6f) * 2;
                    }
                    width -= (context.getResources()
                            .getDimensionPixelSize(R.dimen.tag_item_spacing)) * 2;
                    tagItem.setMaxWidth(width / 3);
                }
                // Only the first two children get a right margin of tag_item_spacing. With three
                // tags the last one sits flush, and tags after the second never get a margin.
                final int count = tagsView.getChildCount();
                if (count < 2)
                {
                    layoutParams.setMargins(
                            0,
                            0,
                            context.getResources().getDimensionPixelSize(R.dimen.tag_item_spacing),
                            0);
                }
                tagsView.addView(tagItem, layoutParams);
                // The text stays on a single line with an end ellipsis, so text wider than the max
                // width is cut short.
                tagItem.setSingleLine(true);
                tagItem.setEllipsize(TextUtils.TruncateAt.END);
                // Tapping a tag opens or refreshes the list for its category.
                tagItem.setOnClickListener(new CategoryClickListener(this,
                        category));
            }

        }

        // Listeners are replaced on every bind, so a recycled row acts on the video and position
        // it shows now, not the ones it had when inflated.
        holder.avatar.setOnClickListener(new AccountClickListener(this, video));
        holder.nickname.setOnClickListener(new NicknameClickListener(this,
                video));
        // The play, danmaku and share listeners capture this adapter position and pass position +
        // 1 to the callback.
        holder.playButton.setOnClickListener(new PlayClickListener(this,
                position));
        holder.danButtonLayout.setOnClickListener(new DanToggleClickListener(
                this, position, holder));
        holder.shareButtonLayout.setOnClickListener(new ShareClickListener(
                this, position));
        // The more button toggles danButtonLayout and slides shareButtonLayout, both from this
        // same row.
        holder.moreButton.setOnClickListener(new MoreToggleClickListener(this,
                holder.danButtonLayout, holder.shareButtonLayout));
        // The head area and the info area both open VideoDetailActivity for this video, with
        // identical extras.
        holder.headLayout
                .setOnClickListener(new VideoOpenClickListener(this, video));
        holder.videoInfoLayout.setOnClickListener(new VideoCoverClickListener(this, video));

        return cv;
    }
}
