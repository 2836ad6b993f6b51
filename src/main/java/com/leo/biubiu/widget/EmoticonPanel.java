/*
 * Runs a chat input bar. It binds the edit text, five color swatches, three toolbar icons and the
 * send button, and shows an emoji or sticker pager in a PopupWindow sized from the measured
 * keyboard height. Toolbar, touch, focus and text events go to small listener classes that read
 * and write this object's package-private fields, so those fields are shared state. togglePanel
 * swaps between popup and soft keyboard and finishes in a delayed task. KeyboardLayoutListener,
 * once registered, detects keyboard open and close from layout passes. sendMessage builds the JSON
 * payload and posts it.
 */
package com.leo.biubiu.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.emotion.EmojiData;
import com.leo.biubiu.emotion.EmojiEditText;
import com.leo.biubiu.emotion.EmoticonPagerAdapter;
import com.leo.biubiu.emotion.EmoticonSelectListener;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

public final class EmoticonPanel
{
	private LinearLayout indicatorLayout;
	private ImageView inputEmojiImg;
	private ImageView inputTextImg;
	private ImageView inputTextEmojiImg;
	private ImageView blueSwatch;
	private ImageView greenSwatch;
	private ImageView purpleSwatch;
	private ImageView yellowSwatch;
	private ImageView whiteSwatch;
	/**
	 * One dot per page of the current adapter; replaced by setupIndicators on each adapter switch.
	 */
	ImageView[] pageIndicators;
	private ViewPager pager;
	private View containerView;
	private View popupContent;
	private ImageButton backButton;
	private ArrayList emojiCodes;
	/**
	 * Last selected page of each pager, written by EmoticonPageChangeListener.
	 */
	int stickerPageIndex;
	int emojiPageIndex;
	private ArrayList emojiSource;
	/**
	 * Holds a color resource id from colorIds, not an ARGB value; sendMessage compares it with
	 * colorIds[0] to send white.
	 */
	public int selectedColor;
	private final String tag = "KeyWordManager";
	private int defaultHeight = 70;
	Activity activity;
	View footerView;
	/**
	 * Height applied to the popup window. It starts from the keyboard_height dimension and is
	 * replaced by adjustFooterHeight with measured keyboard heights.
	 */
	private int popupHeight;
	/**
	 * Set by KeyboardLayoutListener when the measured keyboard height exceeds 70% of
	 * lastKeyboardHeight.
	 */
	boolean keyboardShown;
	/**
	 * Set by ShowFooterTask after the popup shows; cleared by HideEmoticonTask, by a click on
	 * danma_edit_view and by resetPanelState.
	 */
	boolean panelShown;
	/**
	 * Index-aligned with colorDrawablesNormal, colorDrawablesSelected and swatchViews: 0
	 * default/white, 1 blue, 2 yellow, 3 green, 4 purple.
	 */
	int[] colorIds;
	/**
	 * Index-aligned with toolbarIconsSelected and toolbarIconViews: 0 text, 1 text emoticon, 2
	 * emoji.
	 */
	private int[] toolbarIconsNormal;
	private int[] toolbarIconsSelected;
	int[] colorDrawablesNormal;
	int[] colorDrawablesSelected;
	ImageView[] toolbarIconViews;
	ImageView[] swatchViews;
	/**
	 * Root view height minus the visible frame bottom, recomputed on each global layout.
	 */
	int keyboardHeight;
	EmoticonPanelCallback panelListener;
	View listParentView;
	EmojiEditText inputEditText;
	InputMethodManager inputMethodManager;
	PopupWindow popupWindow;
	private EmoticonPagerAdapter emojiAdapter;
	private EmoticonPagerAdapter stickerAdapter;
	/**
	 * Cleared by KeyboardLayoutListener on the next open or close it detects while the flag is
	 * set.
	 */
	boolean switchingPanel;
	private View.OnClickListener clickListener;
	private EmoticonSelectListener insertListener;
	/**
	 * Tolerance in pixels (52 dp) subtracted from lastKeyboardHeight in the close test.
	 */
	int keyboardThreshold;
	/**
	 * Last height accepted by adjustFooterHeight; 0 until the first one.
	 */
	int lastKeyboardHeight;
	/**
	 * While true, ToolbarClickListener ignores every click.
	 */
	boolean transitioning;
	Resources resources;
	View toolbarView;
	/**
	 * When false, adjustFooterHeight changes nothing and a detected keyboard close skips the popup
	 * teardown.
	 */
	boolean panelEnabled;
	/**
	 * Keyboard height from the previous layout pass, compared with the new one to detect open and
	 * close.
	 */
	int previousKeyboardHeight;
	int rootHeight;
	/**
	 * Lets adjustFooterHeight and KeyboardLayoutListener run even while MainActivity.currentTab is
	 * 2.
	 */
	boolean forceVisible;
	/**
	 * Run once on the next detected keyboard close, then cleared.
	 */
	ActionCallback closeCallback;

	/**
	 * Only sets defaults and resource tables; view fields stay null until initialize.
	 */
	public EmoticonPanel() {
		this.emojiAdapter = null;
		this.stickerAdapter = null;
		this.keyboardShown = false;
		this.switchingPanel = false;
		this.panelShown = false;
		this.keyboardThreshold = 0;
		this.lastKeyboardHeight = 0;
		this.transitioning = false;
		this.resources = null;
		this.clickListener = new ToolbarClickListener(this);
		this.insertListener = new EmojiInsertListener(this);
		this.panelEnabled = true;
		this.previousKeyboardHeight = 0;
		this.forceVisible = false;
		// 颜色ID
		colorIds = new int[] { R.color.input_default_color,
				R.color.input_blue, R.color.input_yellow, R.color.input_green,
				R.color.input_purple };
		// The default color; sendMessage turns this choice into white.
		selectedColor = colorIds[0];
		// 底部菜单图标
		toolbarIconsNormal = new int[] { R.drawable.comji_keyword_u,
				R.drawable.comji_text_u, R.drawable.emoji_u };
		toolbarIconsSelected = new int[] { R.drawable.comji_keyword_c,
				R.drawable.comji_text_c, R.drawable.emoji_c };
		toolbarIconViews = new ImageView[3];

		// 颜色选择图标
		colorDrawablesNormal = new int[] { R.drawable.ktc_white_u,
				R.drawable.ktc_blue_u, R.drawable.ktc_yellow_u,
				R.drawable.ktc_green_u, R.drawable.ktc_zi_u };
		colorDrawablesSelected = new int[] { R.drawable.ktc_white_c,
				R.drawable.ktc_blue_c, R.drawable.ktc_yellow_c,
				R.drawable.ktc_green_c, R.drawable.ktc_zi_c };
		swatchViews = new ImageView[5];

	}

	/**
	 * Shows the selected drawable at index type and the normal drawable elsewhere; a type outside
	 * 0..2 leaves every icon normal. viewArray needs at least three entries.
	 */
	void updateToolbarIcons(int type, ImageView[] viewArray) {

		int i = 0;
		while (i < toolbarIconsNormal.length) {
			if (type == i) {
				viewArray[i].setImageResource(toolbarIconsSelected[i]);
			} else {
				viewArray[i].setImageResource(toolbarIconsNormal[i]);
			}
			++i;
		}

	}

	/**
	 * Builds one square dot per adapter page, sized from the emojiin_indicator dimension, with
	 * page 0 focused. The caller must clear indicatorLayout first.
	 */
	private void setupIndicators(EmoticonPagerAdapter adapter) {
		int width = (int) activity.getResources().getDimension(
				R.dimen.emojiin_indicator);
		pageIndicators = new ImageView[adapter.getCount()];
		int i = 0;
		while (i < adapter.getCount()) {
			ImageView image = new ImageView(activity);
			image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
			image.setPadding(5, 0, 5, 0);
			pageIndicators[i] = image;
			if (i == 0)
				pageIndicators[i].setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.page_focused));
			else
				pageIndicators[i].setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.page_unfocused));

			// With a single page the array is still filled, but no dot is added to the layout.
			if (pageIndicators.length > 1) {
				indicatorLayout.addView(pageIndicators[i]);
			}
			++i;
		}
	}

	/**
	 * Fills emojiCodes with 1001..1063 (63 codes), then 6 entries of -2, for 69 in total: three
	 * full pages of 23. EmojiInsertListener treats a negative code as a delete key. emojiSource
	 * ends up referring to the same list as EmojiData.emojiList.
	 */
	private void loadEmojiData() {
		this.emojiSource = EmojiData.emojiList;
		int i = 1001;
		while (i <= 1063) {
			this.emojiCodes.add(i);
			++i;
		}
		int index = 0;
		while (index < 6) {
			this.emojiCodes.add(-2);
			++index;
		}
	}

	/**
	 * The back button is visible only when portraitMode is set.
	 */
	final void updateBackButtonVisibility() {
		if (AppConstants.portraitMode)
			backButton.setVisibility(View.VISIBLE);
		else
			backButton.setVisibility(View.GONE);
	}

	/**
	 * Hides the footer only when portraitMode is false.
	 */
	final void hideFooter() {
		if (!AppConstants.portraitMode)
			footerView.setVisibility(View.GONE);
	}

	/**
	 * Dismissing also runs hideFooter, so the footer stays visible in portrait mode.
	 */
	public final void dismissEmoticonPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideFooter();
			}
		}
	}

	/**
	 * Marks the text icon, index 0, as selected.
	 */
	public final void resetToolbarIcons(int status) {
		updateToolbarIcons(0, toolbarIconViews);
	}

	public final void setToolbarView(View view) {
		toolbarView = view;
	}

	/**
	 * Call this before anything else that touches views. Both adapters are created only on the
	 * first call, so a repeat call rebinds views, the popup's pager included, but keeps the
	 * adapters.
	 */
	public final void initialize(View parent, EmojiEditText editText,
			Activity context, View.OnClickListener buiClick) {
		this.inputEditText = editText;
		activity = context;
		containerView = parent;
		int width = 0;
		if (AppConstants.portraitMode)
			width = AppUtils.getScreenHeight(activity);
		else
			width = AppUtils.getScreenWidth(activity);
		// The control row is as wide as the screen height when portraitMode is set, and as the
		// screen width otherwise.
		View controlRow = parent.findViewById(R.id.kwd_contor_lyt);
		ViewGroup.LayoutParams params = controlRow.getLayoutParams();
		params.width = width;
		controlRow.setLayoutParams(params);
		// Used in KeyboardLayoutListener's close test.
		keyboardThreshold = AppUtils.dpToPx(52.0F);
		backButton = (ImageButton) parent.findViewById(R.id.biu_back_btn);
		backButton.setOnClickListener(clickListener);
		listParentView = parent.findViewById(R.id.list_parent);
		whiteSwatch = (ImageView) parent.findViewById(R.id.s_white_img);
		blueSwatch = (ImageView) parent.findViewById(R.id.s_blue_img);
		yellowSwatch = (ImageView) parent.findViewById(R.id.s_yellow_img);
		greenSwatch = (ImageView) parent.findViewById(R.id.s_green_img);
		purpleSwatch = (ImageView) parent.findViewById(R.id.s_purple_img);
		swatchViews[0] = whiteSwatch;
		swatchViews[1] = blueSwatch;
		swatchViews[2] = yellowSwatch;
		swatchViews[3] = greenSwatch;
		swatchViews[4] = purpleSwatch;
		whiteSwatch.setOnClickListener(clickListener);
		blueSwatch.setOnClickListener(clickListener);
		yellowSwatch.setOnClickListener(clickListener);
		greenSwatch.setOnClickListener(clickListener);
		purpleSwatch.setOnClickListener(clickListener);
		final Button biuBtn = (Button) parent.findViewById(R.id.biu_button);
		biuBtn.setOnClickListener(buiClick); // 发送点击监听
		inputEditText.setOnClickListener(clickListener);
		
		
		// The watcher enables and disables the send button as text appears and disappears.
		inputEditText.addTextChangedListener(new InputTextWatcher(this,biuBtn));

		
		inputTextImg = (ImageView) parent.findViewById(R.id.input_text_img);
		inputEmojiImg = (ImageView) parent.findViewById(R.id.inpuit_emoji_img);
		inputTextEmojiImg = (ImageView) parent
				.findViewById(R.id.input_textemoji_img);

		// This order must match toolbarIconsNormal and toolbarIconsSelected, which
		// updateToolbarIcons indexes together.
		toolbarIconViews[0] = inputTextImg;
		toolbarIconViews[1] = inputTextEmojiImg;
		toolbarIconViews[2] = inputEmojiImg;
		inputTextImg.setOnClickListener(clickListener);
		inputEmojiImg.setOnClickListener(clickListener);
		inputTextEmojiImg.setOnClickListener(clickListener);

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		popupHeight = (int) activity.getResources().getDimension(
				R.dimen.keyboard_height);

		footerView = parent.findViewById(R.id.footer_for_emoticons);

		popupContent = activity.getLayoutInflater().inflate(
				R.layout.emoticons_popup, null);
		// The popup is not focusable, so the edit text keeps input focus;
		// SOFT_INPUT_ADJUST_NOTHING stops the popup from resizing for the keyboard.
		popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
				popupHeight, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Sizes the footer to the default popup height, but only when tab 2 is not current or
		// forceVisible is set, panelEnabled is true and the height differs from
		// lastKeyboardHeight.
		adjustFooterHeight(popupHeight);
		// The pager and indicator belong to the popup content just inflated.
		pager = (ViewPager) popupContent
				.findViewById(R.id.emoticons_pager);
		// Keeps up to six pages on each side of the current page alive.
		pager.setOffscreenPageLimit(6);
		indicatorLayout = (LinearLayout) popupContent
				.findViewById(R.id.indicator);
		pager.setOnPageChangeListener(new EmoticonPageChangeListener(this));
		if (this.emojiAdapter == null) {
			emojiSource = new ArrayList();
			emojiCodes = new ArrayList();
			this.loadEmojiData();
			// Type 1001 shows emojiSource and type 1002 shows emojiCodes. The same values in
			// AppConstants.emoticonType choose the adapter in togglePanel and the insert behavior
			// in EmojiInsertListener.
			emojiAdapter = new EmoticonPagerAdapter(this.activity,
					this.emojiSource, this.insertListener, 1001);
			stickerAdapter = new EmoticonPagerAdapter(this.activity,
					this.emojiCodes, this.insertListener, 1002);
		}
		// A touch dismisses the popup; gaining focus dismisses it and requests the keyboard.
		inputEditText.setOnTouchListener(new PopupDismissTouchListener(this));
		inputEditText.setOnFocusChangeListener(new InputFocusListener(this));
		if (this.popupWindow != null)
			return;
	}

	/**
	 * With showKeyboard false the popup is shown; with true the keyboard returns. transitioning
	 * blocks toolbar clicks until the delayed task clears it. The delay is 180 ms on API 18 and
	 * below and 50 ms otherwise.
	 */
	public final void togglePanel(View anchor, boolean showKeyboard) {
		this.transitioning = true;
		int delay = Build.VERSION.SDK_INT <= 18 ? 180 : 50;

		if (!showKeyboard) {
			// ToolbarClickListener sets emoticonType before calling this. Any other value keeps the
			// current adapter.
			switch (AppConstants.emoticonType) {
			case 1001:
				pager.setAdapter(emojiAdapter);
				// Old dots are removed before setupIndicators adds the new adapter's dots.
				indicatorLayout.removeAllViews();
				setupIndicators(emojiAdapter);
				break;
			case 1002:
				pager.setAdapter(stickerAdapter);
				indicatorLayout.removeAllViews();
				setupIndicators(stickerAdapter);
				break;
			default:
				break;
			}
			updateBackButtonVisibility();
			// The keyboard is hidden only when the popup was not already shown, so switching
			// between emoji and stickers leaves the keyboard alone.
			if (!this.panelShown) {
				AppUtils.hideSoftKeyboardQuietly(this.activity);
			}

			// Reapplied on every show because adjustFooterHeight may have changed popupHeight
			// since the last one.
			popupWindow.setHeight(popupHeight);
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			}
			// ShowFooterTask then shows the footer, clears transitioning and sets panelShown.
			new Handler().postDelayed(new ShowFooterTask(this), delay);
		} else if (showKeyboard) {
			hideFooter();
			AppUtils.showSoftKeyboard(this.activity, this.inputEditText);
			// The popup stays up until the delay ends; then HideEmoticonTask dismisses it and
			// clears transitioning and panelShown.
			new Handler().postDelayed(new HideEmoticonTask(this), delay);
		}
	}

	public final void setPanelListener(
			EmoticonPanelCallback emoticonPanelCallback) {
		this.panelListener = emoticonPanelCallback;
	}

	public final void setCloseCallback(ActionCallback callback) {
		this.closeCallback = callback;
	}

	public final void setPanelEnabled(boolean enabled) {
		this.panelEnabled = enabled;
	}

	/**
	 * Checks the text, strips newlines and trims it, clears the edit text, gives callback a local
	 * copy and, when the network is up, posts the payload with SendResultListener as the reply
	 * handler. Text that is empty, or becomes empty after cleaning, only shows a toast.
	 */
	public final void sendMessage(String videoId, String uploaderId,
			EmojiEditText editText, SuccessCallback callback) {
		boolean valid = true;
		int color = editText.getCurrentTextColor();
		// With the default color selected, white is sent whatever color the edit text has.
		if (selectedColor == this.colorIds[0])
			color = Color.WHITE;
		// Drops alpha and packs RGB into one int; white gives 255<<16 | 255<<8 | 255 = 16777215.
		int colorValue = (Color.red(color) << 16) | (Color.green(color) << 8)
				| Color.blue(color);
		String message = editText.getText().toString();
		if (AppUtils.isEmptyString(message)) {
			AppUtils.showToast(activity.getString(R.string.message_notnull));
			valid = false;
		}
		if (valid) {
			message = AppUtils.removeNewlines(message);
			message = AppUtils.trimString(message);
			if (TextUtils.isEmpty(message)) {
				AppUtils.showToast(activity
						.getString(R.string.message_notnull));
			} else {
				editText.setText("");
				final String nickname = ApiClient.getInstance()
						.accountManager.getUser().getNickname();
				final String avatar = ApiClient.getInstance()
						.accountManager.getUser().getAvatar();
				// The payload is a JSON array of strings: "1", text, color as decimal, nickname,
				// avatar index (read back as DanmakuItem.url).
				JSONArray array = new JSONArray();
				array.put("1");
				array.put(message);
				array.put(colorValue + "");
				array.put(nickname);
				array.put(avatar);
				String payload = array.toString();
				// The callback gets ["10001", [payload]] before the network check, so it runs even
				// when offline; any exception is printed and ignored.
				if (callback != null)
					try {
						JSONArray dataArray = new JSONArray();
						JSONArray innerArray = new JSONArray();
						innerArray.put(0, array.toString());
						dataArray.put(0, "10001");
						dataArray.put(1, innerArray);
						callback.checkSuccess(message, dataArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				// When offline, only a toast is shown and nothing is posted, though the edit text
				// has already been cleared.
				if (!AppUtils.isNetworkAvailable(this.activity)) {

					AppUtils.showToast(this.activity

					.getString(R.string.network_fail_hint));

				} else {
					SdkWrapper.addEvent(BuiBuiAplication.getInstance(),
							"Biu", "Biu");
					ApiClient.getInstance().commitComment(payload, videoId,
							uploaderId, new SendResultListener(this));

				}
			}
		}
	}

	public final void setForceVisible(boolean visible) {
		this.forceVisible = visible;
	}


	/**
	 * Needs listParentView from initialize; each call adds another listener.
	 */
	public final void registerLayoutListener() {
		listParentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this));
	}

	/**
	 * Stores height as both popupHeight and lastKeyboardHeight and resizes the footer, so the next
	 * popup matches the keyboard. It does nothing on tab 2 without forceVisible, when height
	 * equals lastKeyboardHeight, or when panelEnabled is false. Example: a keyboard of 800 px
	 * after a default of 600 px sets popupHeight to 800 and resizes the footer.
	 */
	public final void adjustFooterHeight(int height) {
		if (MainActivity.currentTab != 2 || this.forceVisible){
			if (AppConstants.heightDiffMode == 0)
				Logger.info("main", "减去---差值");
			else
				Logger.info("main", "不减去---差值");
			if (lastKeyboardHeight != height){
				if (panelEnabled){
					popupHeight = height;
					lastKeyboardHeight = height;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
					if (footerView != null){
					footerView.setLayoutParams(params);
					Logger.info("kwd  kmg", params.height + "" + panelEnabled);
					}
				}
			}
		}
	}

	/**
	 * Unlike dismissEmoticonPopup, this hides the footer whatever portraitMode is.
	 */
	public final void hideFooterAndPopup() {
		footerView.setVisibility(View.GONE);
		if (popupWindow != null)
			if (popupWindow.isShowing())
				popupWindow.dismiss();
	}

	public final void showFooter() {
		footerView.setVisibility(View.VISIBLE);
	}



	public final boolean isPanelClosed() {
		return !this.panelShown;
	}

	public final void resetPanelState() {
		this.panelShown = false;
	}

	/**
	 * The footer follows the toolbar only in portrait mode.
	 */
	public final void hideToolbar() {
		this.toolbarView.setVisibility(View.GONE);
		if (AppConstants.portraitMode)
			footerView.setVisibility(View.GONE);
	}

	public final void showToolbar() {
		this.toolbarView.setVisibility(View.VISIBLE);
		if (AppConstants.portraitMode)
			footerView.setVisibility(View.VISIBLE);
	}

}
