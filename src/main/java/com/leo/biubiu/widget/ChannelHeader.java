/*
 * Builds in code a column of three rows (icon, title, counts and a favourite button; a description
 * with a hidden arrow; the creator's avatar and nickname) and hands each view out through a getter
 * for the caller to fill and wire. onFinishInflate creates everything, so every getter returns
 * null until it has run. The favourite button's icon, text and spinner have ids but no fields, so
 * code that changes them looks them up by id inside getFavoriteButton. Every size goes through px,
 * so the layout follows the screen's density.
 */
package com.leo.biubiu.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.biubiu.R;
import com.leo.biubiu.util.AppUtils;

/**
 * The category page's first list row: the category's icon, name, counts and join button, its
 * description (two lines until arrow_down opens it) and its creator. The views are made by
 * onFinishInflate, which a header built with new must call itself.
 */
public class ChannelHeader extends LinearLayout {
	private ImageView channelIcon;
	private TextView channelTitle;
	private TextView videoCount;
	private TextView addCountTx;
	private LinearLayout favoriteButton;
	private TextView channelDetail;
	private ImageView arrowDownButton;
	private ImageView userAvatar;
	private TextView userNickname;

	public ChannelHeader(Context context) {
		super(context);
	}

	public ChannelHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the rows once; later calls change nothing.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// channelTitle is non-null only after a full build; without this check a second call would
		// add all three rows again and replace the views the getters return.
		if (channelTitle != null) {
			return;
		}
		Context context = getContext();
		setOrientation(VERTICAL);
		setPadding(px(12), px(12), px(12), px(12));

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		channelIcon = new ImageView(context);
		channelIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		top.addView(channelIcon, new LayoutParams(px(60), px(60)));
		LinearLayout names = new LinearLayout(context);
		names.setOrientation(VERTICAL);
		names.setPadding(px(10), 0, px(10), 0);
		channelTitle = new TextView(context);
		channelTitle.setTypeface(Typeface.DEFAULT_BOLD);
		channelTitle.setSingleLine(true);
		names.addView(channelTitle);
		LinearLayout counts = new LinearLayout(context);
		videoCount = new TextView(context);
		counts.addView(videoCount);
		addCountTx = new TextView(context);
		addCountTx.setPadding(px(10), 0, 0, 0);
		counts.addView(addCountTx);
		names.addView(counts);
		// Width 0 with weight 1 gives the name column all the space the icon and the favourite
		// button leave, so a long title cannot push the button out of the row.
		top.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		favoriteButton = new LinearLayout(context);
		// Other code reaches the button and its parts through these ids, because only the button
		// itself has a field and getter.
		favoriteButton.setId(R.id.favorate_button);
		favoriteButton.setGravity(Gravity.CENTER);
		favoriteButton.setPadding(px(10), px(5), px(10), px(5));
		ImageView favoriteIcon = new ImageView(context);
		favoriteIcon.setId(R.id.favorate_button_icon);
		favoriteButton.addView(favoriteIcon);
		TextView favoriteText = new TextView(context);
		favoriteText.setId(R.id.favorate_button_text);
		favoriteButton.addView(favoriteText);
		ProgressBar favoriteLoading = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		favoriteLoading.setId(R.id.favorate_loading_pro);
		// The spinner starts GONE, so the button shows only its icon and text until a caller makes
		// it visible.
		favoriteLoading.setVisibility(GONE);
		favoriteButton.addView(favoriteLoading);
		top.addView(favoriteButton);
		addView(top);

		LinearLayout detail = new LinearLayout(context);
		// BOTTOM gravity keeps the arrow level with the description's last line as the text grows.
		detail.setGravity(Gravity.BOTTOM);
		detail.setPadding(0, px(8), 0, px(8));
		channelDetail = new TextView(context);
		channelDetail.setMaxLines(2);
		channelDetail.setEllipsize(TextUtils.TruncateAt.END);
		// Width 0 with weight 1 gives the text all the space left of the arrow, which keeps its
		// natural width at the right end.
		detail.addView(channelDetail, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowDownButton = new ImageView(context);
		arrowDownButton.setId(R.id.arrow_down);
		arrowDownButton.setImageResource(R.drawable.arrow_down);
		// ChannelEllipsisListener shows it once the description is cut short.
		arrowDownButton.setVisibility(GONE);
		detail.addView(arrowDownButton);
		addView(detail);

		LinearLayout user = new LinearLayout(context);
		user.setGravity(Gravity.CENTER_VERTICAL);
		userAvatar = new ImageView(context);
		// These ids let code that holds only the header view find the avatar and the nickname.
		userAvatar.setId(R.id.user_icon);
		user.addView(userAvatar, new LayoutParams(px(32), px(32)));
		userNickname = new TextView(context);
		userNickname.setId(R.id.user_nickname);
		userNickname.setPadding(px(8), 0, 0, 0);
		user.addView(userNickname);
		addView(user);
	}

	public ImageView getChannelIcon() {
		return channelIcon;
	}

	public TextView getChannelTitle() {
		return channelTitle;
	}

	public TextView getVideoCount() {
		return videoCount;
	}

	public TextView getAddCountTx() {
		return addCountTx;
	}

	/**
	 * Holds favorate_button_icon, favorate_button_text and favorate_loading_pro.
	 */
	public LinearLayout getFavoriteButton() {
		return favoriteButton;
	}

	public TextView getChannelDetail() {
		return channelDetail;
	}

	public ImageView getArrowDownButton() {
		return arrowDownButton;
	}

	public ImageView getUserAvatar() {
		return userAvatar;
	}

	public TextView getUserNickname() {
		return userNickname;
	}

	/**
	 * Converts density-independent pixels using this header's context; every size above goes
	 * through it.
	 */
	private int px(int dp) {
		return AppUtils.dpToPxWithContext(getContext(), dp);
	}
}
