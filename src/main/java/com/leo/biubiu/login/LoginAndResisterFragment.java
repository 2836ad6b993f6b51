/*
 * Runs the account screen, which shows a login form, a registration form or the signed-in user's
 * profile in one layout, with the mode field tracking which one is shown. Button clicks send
 * sign-in, register and verification-code requests through the ApiClient singleton and pass this
 * fragment as the callback, so every answer comes back through onResult(int, int). That method
 * turns result codes into UI changes and EventBus posts. Horizontal flings switch between the two
 * forms. EventBus events keep the login state and the profile counts in step. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy.
 */
package com.leo.biubiu.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.leo.account.ResultCallback;
import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.api.request.BitmapResultCallback;
import com.leo.biubiu.MainActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.TouchOverlay;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.accountFeature.MyBiuVideoActivity;
import com.leo.biubiu.accountFeature.MyRleaseActivity;
import com.leo.biubiu.accountFeature.MyfavoriteActivity;
import com.leo.biubiu.dialog.ImageVerifyDialog;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.setting.SettingActivity;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.video.recorder.other.BiuEvent;
import com.leo.biubiu.video.recorder.other.UploadEvent;
import com.leo.biubiu.widget.KeyboardLayout;

import de.greenrobot.event.EventBus;

/**
 * Also acts as the gesture listener for its own GestureDetector and as the click listener for
 * every clickable view it wires up. It receives touches through TouchOverlay.onTouch.
 */
public class LoginAndResisterFragment extends Fragment
		implements OnGestureListener, OnClickListener, ResultCallback, BitmapResultCallback, TouchOverlay {

	LinearLayout mAgreementHintLayout;
	private GestureDetector mGestureDetector;

	EditText mLoginPasswordEdit;
	EditText mLoginPhoneEdit;

	ImageView mPhoneNoCheck;
	private TextView mForgetPassword;
	TextView mLoginErrorHint, mResisterErrorHint;
	ImageView mLoginButton, mResisterButton;
	private TextView mEditButton;
	private TextView mPublishTx;
	private TextView mBiuTx;
	private TextView mFavoriteTx;

	// User Info
	private ImageView mUserAvatar;
	private TextView mNickName;
	private TextView mUserPhone;
	private UserInfo mAccount;
	private ProgressBar mLogInProgressBar, mResisterProgressBar;
	private RelativeLayout mResisterLayout, mLoginLayout;
	private LinearLayout mFeatureLayout;
	MainActivity mActivity;
	private TextView mResisterTab, mLoginTab, mUserAgreementButton;
	private ImageView mLoginPop, mResisterPop;

	// Resister
	EditText mResisterPhoneEdit, mResisterPasswordEdit, mResisterCheckCode;
	TextView mGetCheckcode;

	ScrollView mScrollLayout;
	private ImageView mRecordButton;
	private KeyboardLayout mRootView;
	private TextView mNewPublishCOmmentsCountTx;
	/**
	 * Pixel size of the login_title_hight dimension, read once in onCreateView.
	 */
	private int INPUTBOARD_TOP = 0;
	private ImageView mBiuLogo;
	private View mMainView;
	ImageView mBiubiuLogoImg;

	/**
	 * The three mode values. mode starts at RESISTER_MODE, so the first enterResister call does
	 * nothing until mode has changed. enterLogin, enterLoginMode and enterUserInfoMode each return
	 * early when mode already equals their target.
	 */
	int LONGIN_MODE = 0;
	int RESISTER_MODE = 1;
	int USER_INFO_MODE = 2;
	int mode = RESISTER_MODE;

	/**
	 * Guards that block a second login or register request while one is in flight. onResult clears
	 * them when a matching result code arrives.
	 */
	private boolean isRunLoging = false;
	private boolean isRunRegister = false;

	/**
	 * onActivityResult compares these values with the result code, not the request code, so each
	 * launched activity must return one of them as its result.
	 */
	private int ACTIVITY_RESULT_FROM_EDIT_USERINFO = 1000;
	private int ACTIVITY_RESULT_FROM_RESISTER_FINISH = 1001;
	private int ACTIVITY_RESULT_FROM_RESET_PASSWORD = 1002;
	Handler mHandler = new Handler();
	/**
	 * Captcha session returned with the last captcha image in onResult(Bitmap, String, int).
	 */
	String mCaptchaSession;
	ImageVerifyDialog mGetVerifyCodeDialog;
	boolean mIsinputPhoneOK = false;

	/**
	 * One watcher instance is shared by all five login and register edit fields.
	 */
	TextWatcher inputWatcher = new LoginInputWatcher(this);
	boolean isTimeDownRun = false;
	/**
	 * Blocks repeated verification-code requests. In this class only result code 10 clears it.
	 */
	boolean isRequestingCode = false;

	/**
	 * Inflates the layout, looks up the views and attaches listeners. The login and register
	 * buttons start disabled. The final steps have a fixed order: the keyboard listener is set,
	 * autoLogin may switch to user-info mode, the count request is sent, and only then does the
	 * fragment register with EventBus for login and count events.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
		mGestureDetector = new GestureDetector(mActivity, this);
		mMainView = inflater.inflate(R.layout.login_and_resister_layout_fragment, container, false);
		mBiubiuLogoImg = (ImageView) mMainView.findViewById(R.id.biubiub_log_img);

		mRecordButton = (ImageView) mMainView.findViewById(R.id.goto_recorder_img);
		mRecordButton.setOnClickListener(this);
		mRootView = (KeyboardLayout) mMainView.findViewById(R.id.root_view);
		mLoginLayout = (RelativeLayout) mMainView.findViewById(R.id.login_layout);
		mResisterLayout = (RelativeLayout) mMainView.findViewById(R.id.resister_layout);
		mBiuLogo = (ImageView) mMainView.findViewById(R.id.biu_logo);
		mLoginTab = (TextView) mMainView.findViewById(R.id.login_tab);
		mLoginTab.setOnClickListener(this);

		mResisterTab = (TextView) mMainView.findViewById(R.id.resister_tab);
		mResisterTab.setOnClickListener(this);
		mLoginPop = (ImageView) mMainView.findViewById(R.id.login_pop1);
		mResisterPop = (ImageView) mMainView.findViewById(R.id.login_pop2);
		mLoginButton = (ImageView) mMainView.findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(this);
		mLoginButton.setEnabled(false);
		mResisterButton = (ImageView) mMainView.findViewById(R.id.resister_button);

		mResisterButton.setOnClickListener(this);
		mResisterButton.setEnabled(false);
		mResisterProgressBar = (ProgressBar) mMainView.findViewById(R.id.resister_dlg_pro);
		// scroll layout
		mFeatureLayout = (LinearLayout) mMainView.findViewById(R.id.feature_layout);
		mScrollLayout = (ScrollView) mMainView.findViewById(R.id.scroll_layout);
		mScrollLayout.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		mLoginPhoneEdit = (EditText) mMainView.findViewById(R.id.name_edit);
		mLoginPhoneEdit.setOnTouchListener(onTouchListener);
		mLoginPhoneEdit.addTextChangedListener(inputWatcher);
		mLoginPasswordEdit = (EditText) mMainView.findViewById(R.id.password_edit);
		mLoginPasswordEdit.setOnTouchListener(onTouchListener);
		mLoginPasswordEdit.addTextChangedListener(inputWatcher);

		mForgetPassword = (TextView) mMainView.findViewById(R.id.forget_password);
		mForgetPassword.setOnClickListener(this);
		mPhoneNoCheck = (ImageView) mMainView.findViewById(R.id.check_icon);

		mPhoneNoCheck.setVisibility(View.GONE);

		mLoginErrorHint = (TextView) mMainView.findViewById(R.id.login_error_hint);
		mLogInProgressBar = (ProgressBar) mMainView.findViewById(R.id.login_dlg_pro);
		mNickName = (TextView) mMainView.findViewById(R.id.nick_name);
		mUserPhone = (TextView) mMainView.findViewById(R.id.phone_number);
		mUserAvatar = (ImageView) mMainView.findViewById(R.id.user_logo);
		mEditButton = (TextView) mMainView.findViewById(R.id.edit_button);
		mEditButton.setOnClickListener(this);
		mResisterPhoneEdit = (EditText) mMainView.findViewById(R.id.phone_edit);
		mResisterPhoneEdit.setOnTouchListener(onTouchListener);
		mResisterPhoneEdit.setOnClickListener(this);
		mResisterPhoneEdit.addTextChangedListener(inputWatcher);
		mResisterPasswordEdit = (EditText) mMainView.findViewById(R.id.resister_password_edit);
		mResisterPasswordEdit.setOnTouchListener(onTouchListener);
		mResisterPasswordEdit.addTextChangedListener(inputWatcher);
		mResisterCheckCode = (EditText) mMainView.findViewById(R.id.check_code_edit);
		mResisterCheckCode.setOnTouchListener(onTouchListener);
		mResisterCheckCode.addTextChangedListener(inputWatcher);
		mResisterErrorHint = (TextView) mMainView.findViewById(R.id.error_hint);
		mGetCheckcode = (TextView) mMainView.findViewById(R.id.get_checkcode);
		mGetCheckcode.setOnClickListener(this);

		// 用户协议
		mUserAgreementButton = (TextView) mMainView.findViewById(R.id.user_agreement);

		mUserAgreementButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mUserAgreementButton.getPaint().setAntiAlias(true);
		mUserAgreementButton.setOnClickListener(this);
		mAgreementHintLayout = (LinearLayout) mMainView.findViewById(R.id.user_agreement_layout);

		// 我的发布 收藏 biu
		mMainView.findViewById(R.id.my_publish_lyt).setOnClickListener(this);
		mMainView.findViewById(R.id.my_biued_lyt).setOnClickListener(this);
		mMainView.findViewById(R.id.my_favo_lyt).setOnClickListener(this);
		mMainView.findViewById(R.id.my_setting).setOnClickListener(this);
		mPublishTx = (TextView) mMainView.findViewById(R.id.my_publishcount_tx);

		mBiuTx = (TextView) mMainView.findViewById(R.id.my_builed_publishcount_tx);
		mFavoriteTx = (TextView) mMainView.findViewById(R.id.my_favo_publishcount_tx);

		mNewPublishCOmmentsCountTx = (TextView) mMainView.findViewById(R.id.new_publish_counttx);

		// Needs the resources of an attached fragment, which onCreateView always has.
		INPUTBOARD_TOP = getResources().getDimensionPixelSize(R.dimen.login_title_hight);

		setKeyboardStateListerner();
		autoLogin();
		getUserPublishFavoriteAndBuiCount();
		EventBus.getDefault().register(this);
		return mMainView;
	}
	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		// Only a null session keeps the forms. An empty string still enters user-info mode,
		// although getUserPublishFavoriteAndBuiCount then sends no count request.
		String sessionId = ApiClient.getInstance().getSessionId();
		if (sessionId != null) {
			updateUserInfo();
			// No animation here, because the profile has to appear already in place when the
			// screen opens.
			enterUserInfoMode(false);

		}
	}

	private void autoToLoginPage() {
		// Runs one second later, so the "phone already registered" hint set just before stays
		// visible for that second. It uses a new Handler, not mHandler.
		new Handler().postDelayed(new CopyCredentialsRunnable(this), 1000);
	}

	/**
	 * 清空注册和登陆的所有输入框
	 */
	private void cleanEditText() {
		// Each setText call fires inputWatcher for its field, just as typing would.
		mResisterPhoneEdit.setText("");
		mResisterPasswordEdit.setText("");
		mResisterCheckCode.setText("");
		mLoginPhoneEdit.setText("");
		mLoginPasswordEdit.setText("");
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The login, register and verification-code cases start network
		// requests, and their answers arrive later in onResult.
		switch (v.getId()) {
		case R.id.goto_recorder_img:
			AppUtils.openRecorder(null, mActivity, null);
			break;
		case R.id.login_tab:
			enterLogin();
			break;
		case R.id.resister_tab:
			enterResister();
			break;
		case R.id.user_agreement:
			Intent intent = new Intent(mActivity, ProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.edit_button:
			intent = new Intent(mActivity, UserInfoEditActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_FROM_EDIT_USERINFO);
			mActivity.overridePendingTransition(R.anim.translate_between_interface_down_in, R.anim.alpha_out);
			break;
		case R.id.my_publish_lyt:
			intent = new Intent(mActivity, MyRleaseActivity.class);
			startActivity(intent);
			// Opening the user's own posts counts as reading the new comments, so the badge is
			// hidden and the activity is given a count of zero.
			AppConstants.unreadCommentCount = 0;
			mNewPublishCOmmentsCountTx.setVisibility(View.GONE);
			mActivity.setCommentCount(AppConstants.unreadCommentCount);
			break;
		case R.id.my_biued_lyt:
			intent = new Intent(mActivity, MyBiuVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.my_favo_lyt:
			intent = new Intent(mActivity, MyfavoriteActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting:
			startActivity(new Intent(mActivity, SettingActivity.class));
			break;
		case R.id.forget_password:
			intent = new Intent(mActivity, ForgetPasswordActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_FROM_RESET_PASSWORD);

			break;
		case R.id.login_button:
			// Set here and cleared in onResult on code 0 or -1. A tap while the request is pending
			// does nothing.
			if (!isRunLoging) {
				isRunLoging = true;
				SdkWrapper.addEvent(mActivity, "login", "login");
				ApiClient.getInstance().signIn(
						new UserInfo(mLoginPhoneEdit.getText().toString(), mLoginPasswordEdit.getText().toString()),
						LoginAndResisterFragment.this);
				// The keyboard is hidden and both fields lose focus, so the loading state on the
				// button is not hidden behind the keyboard.
				setSoftKeyboardState(false);
				showLoginLoading(View.VISIBLE);
				mLoginPhoneEdit.clearFocus();
				mLoginPasswordEdit.clearFocus();
			}

			break;
		case R.id.get_checkcode:
			if (!isRequestingCode) {
				isRequestingCode = true;
				// The three null arguments mean no captcha answer is sent. Result code 9 means the
				// code was sent. Code 10 can ask for an image captcha, which routes through the
				// verify dialog.
				ApiClient.getInstance().requestVerifyCode(mResisterPhoneEdit.getText().toString(), null, null, null,
						this);
				setSoftKeyboardState(false);
			}

			break;
		case R.id.resister_button:
			// Cleared in onResult on code 11 or 12.
			if (!isRunRegister) {
				isRunRegister = true;
				SdkWrapper.addEvent(mActivity, "reg", "reg");
				ApiClient.getInstance().register(
						new UserInfo(mResisterPhoneEdit.getText().toString(), mResisterPasswordEdit.getText().toString()),
						mResisterCheckCode.getText().toString(), LoginAndResisterFragment.this);
				setSoftKeyboardState(false);
				showResisterLoading(View.VISIBLE);
				mResisterPhoneEdit.clearFocus();
				mResisterPasswordEdit.clearFocus();
				mResisterCheckCode.clearFocus();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Switches to the registration form. The register bubble scales from 0 to 1 over 300 ms, with
	 * its pivot at its left edge and half its height. Integer division is used, so a height of 41
	 * px gives a pivot of 20.
	 */
	private void enterResister() {
		if (this.mode != RESISTER_MODE) {
			this.mode = RESISTER_MODE;
			mBiuLogo.setImageResource(R.drawable.login_logo1);
			mLoginLayout.setVisibility(View.GONE);
			mResisterLayout.setVisibility(View.VISIBLE);
			mLoginPop.setVisibility(View.GONE);
			mResisterPop.setVisibility(View.VISIBLE);

			mLoginTab.setTextColor(getResources().getColor(R.color.text_gray_color));
			mLoginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimensionPixelSize(R.dimen.login_tab_text_unselected));
			mResisterTab.setTextColor(getResources().getColor(R.color.white));
			mResisterTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimensionPixelSize(R.dimen.login_tab_text_selected));
			mAgreementHintLayout.setVisibility(View.VISIBLE);
			mResisterPhoneEdit.requestFocus();
			mResisterPop.setPivotY(mResisterPop.getHeight() / 2);
			mResisterPop.setPivotX(0);

			// 横向与纵向同时从0放大到1
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mResisterPop, View.SCALE_X, 0f, 1f);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mResisterPop, View.SCALE_Y, 0f, 1f);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(animScaleX, animScaleY);// 同时进行动画
			animSet.setDuration(300);
			animSet.start();
		}

	}

	/**
	 * The mirror of enterResister for the login form. The login bubble's pivot comes from
	 * mResisterPop's width and half of its height. The agreement hint is hidden, not made
	 * invisible.
	 */
	final void enterLogin() {
		if (this.mode != LONGIN_MODE) {
			this.mode = LONGIN_MODE;
			mBiuLogo.setImageResource(R.drawable.login_logo2);
			mLoginLayout.setVisibility(View.VISIBLE);
			mResisterLayout.setVisibility(View.GONE);
			mLoginPop.setVisibility(View.VISIBLE);
			mResisterPop.setVisibility(View.GONE);
			mLoginTab.setTextColor(getResources().getColor(R.color.white));
			mLoginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimensionPixelSize(R.dimen.login_tab_text_selected));
			mResisterTab.setTextColor(getResources().getColor(R.color.text_gray_color));
			mResisterTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimensionPixelSize(R.dimen.login_tab_text_unselected));
			mAgreementHintLayout.setVisibility(View.GONE);
			mLoginPhoneEdit.requestFocus();
			mLoginPop.setPivotY(mResisterPop.getHeight() / 2);
			mLoginPop.setPivotX(mResisterPop.getWidth());
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mLoginPop, View.SCALE_X, 0f, 1f);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mLoginPop, View.SCALE_Y, 0f, 1f);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(animScaleX, animScaleY);
			animSet.setDuration(300);
			animSet.start();

		}
	}

	/**
	 * Shows the login form again after logout. It re-enables the login fields that
	 * enterUserInfoMode disabled, hides the record button and clears every field. y is the drop
	 * that moves the scroll layout away. For example, a feature top of 600, a scroll top of 100
	 * and a title height of 80 give y = 420.
	 */
	private void enterLoginMode(boolean isRunAnim) {
		if (this.mode != LONGIN_MODE) {
			this.mode = LONGIN_MODE;

			// edit
			mLoginPhoneEdit.setEnabled(true);
			mLoginPasswordEdit.setEnabled(true);

			mRecordButton.setVisibility(View.GONE);
			cleanEditText();
			View titleLayout = mMainView.findViewById(R.id.title);
			int y = mFeatureLayout.getTop() - mScrollLayout.getTop() - titleLayout.getHeight();
			if (isRunAnim) {
				ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mScrollLayout, View.ALPHA, 0f, 1f);

				fadeInAnim.setDuration(300);
				ObjectAnimator slideAnim = ObjectAnimator.ofFloat(mScrollLayout, View.TRANSLATION_Y, y, 0);
				slideAnim.setDuration(300);
				AnimatorSet animSet = new AnimatorSet();
				// The fade runs first and the slide from y to 0 follows, 600 ms in total.
				animSet.play(slideAnim).after(fadeInAnim);
				animSet.start();
				animSet.addListener(new ShowLogoListener(this));
				// Setting alpha and translation after start keeps the layout at offset y during
				// the 300 ms fade, because the slide animation has not yet taken control of the
				// translation.
				mScrollLayout.setAlpha(0);
				mScrollLayout.setTranslationY(y);
			} else {
				mScrollLayout.setAlpha(1);
				mScrollLayout.setTranslationY(0);
				// Without animation the logo is shown at once. The animated path hands that step
				// to ShowLogoListener.
				mBiubiuLogoImg.setVisibility(View.VISIBLE);
			}
			mScrollLayout.setVisibility(View.VISIBLE);
			mBiuLogo.setImageResource(R.drawable.login_logo2);
			mLoginLayout.setVisibility(View.VISIBLE);
			mResisterLayout.setVisibility(View.GONE);
			mLoginPop.setVisibility(View.VISIBLE);
			mResisterPop.setVisibility(View.GONE);
			mLoginTab.setTextColor(getResources().getColor(R.color.white));
			mResisterTab.setTextColor(getResources().getColor(R.color.text_gray_color));
			mAgreementHintLayout.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Moves from the forms to the profile. The login fields are disabled and the scroll layout
	 * holding the forms is moved down by y and faded out.
	 */
	private void enterUserInfoMode(boolean isRunAnim) {
		if (this.mode != USER_INFO_MODE) {
			this.mode = USER_INFO_MODE;
			mRecordButton.setVisibility(View.VISIBLE);
			mAgreementHintLayout.setVisibility(View.GONE);
			mBiubiuLogoImg.setVisibility(View.GONE);
			mLoginPhoneEdit.setEnabled(false);
			mLoginPasswordEdit.setEnabled(false);
			View titleLayout = mMainView.findViewById(R.id.title);

			int y = mFeatureLayout.getTop() - mScrollLayout.getTop() - titleLayout.getHeight();
			if (isRunAnim) {
				ObjectAnimator slideAnim = ObjectAnimator.ofFloat(mScrollLayout, View.TRANSLATION_Y, y);
				ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mScrollLayout, View.ALPHA, 1f, 0f);

				AnimatorSet animSet = new AnimatorSet();
				fadeOutAnim.setDuration(300);
				slideAnim.setDuration(400);
				// Slides over 400 ms and then fades over 300 ms. HideScrollListener runs when the
				// set ends.
				animSet.play(fadeOutAnim).after(slideAnim);
				animSet.start();
				animSet.addListener(new HideScrollListener(this));
			} else {
				// Without animation the scroll layout is placed straight in its end state:
				// transparent, offset by y and invisible.
				mScrollLayout.setAlpha(0);
				mScrollLayout.setTranslationY(y);
				mScrollLayout.setVisibility(View.INVISIBLE);

			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only counts a fling that is mostly horizontal, faster than 50 px/s, and made while a
		// form is shown. For example, velocityX -120 with velocityY 30 opens registration, 120
		// opens login, and 40 does nothing. Returning false does not consume the event.
		if (Math.abs(velocityX) > Math.abs(velocityY) && mode != USER_INFO_MODE) {
			if (velocityX < -50) {
				enterResister();
			} else if (velocityX > 50) {
				enterLogin();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onDestroy() {
		// Stops a countdown that is still running on mHandler before the fragment goes away.
		mHandler.removeCallbacks(mCountdownRunnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * Only VISIBLE swaps in the loading background. GONE or INVISIBLE restore the normal button
	 * selector.
	 */
	private void showLoginLoading(int visibility) {
		mLogInProgressBar.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mLoginButton.setImageResource(R.drawable.login_loading_bg);

		} else {
			mLoginButton.setImageResource(R.drawable.login_button_selector);
		}
	}

	private void showResisterLoading(int visibility) {
		mResisterProgressBar.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			mResisterButton.setImageResource(R.drawable.login_loading_bg);

		} else {
			mResisterButton.setImageResource(R.drawable.login_button_selector);
		}
	}

	/**
	 * Result codes used: 0 and -1 are login success and failure, 7 and 8 with detail 6 end the
	 * session, 9 and 10 are verification-code success and failure, and 11 and 12 are register
	 * success and failure.
	 */
	@Override
	public void onResult(int resultCode, int detailCode) {
		// Clears the guard of the request that answered (0 or -1 login, 11 or 12 register), whichever
		// form is shown now; the login guard is cleared again on success below.
		if (resultCode == 0 || resultCode == -1) {
			isRunLoging = false;
		} else if (resultCode == 11 || resultCode == 12) {
			isRunRegister = false;
		}
		if (resultCode == 0) {
			isRunLoging = false;
			mLoginErrorHint.setVisibility(View.GONE);
			mResisterErrorHint.setVisibility(View.GONE);
			showLoginLoading(View.GONE);
			updateUserInfo();
			enterUserInfoMode(true);
			// The sticky 0 also reaches this fragment's own onEvent(Integer). There
			// enterUserInfoMode(false) does nothing, because mode is already USER_INFO_MODE.
			EventBus.getDefault().postSticky(0);// 标记登陆
			getUserPublishFavoriteAndBuiCount();// 获取biu发布收藏计数
			SdkWrapper.addEvent(mActivity, "login", "login_Suc");
		} else if (resultCode == 7) {

			// Code 7 wipes the stored user and the session, then returns to the login form with
			// animation. onEvent(1) then runs enterLoginMode(false), which does nothing because
			// mode was just set to login.
			SettingsPrefs.getInstance().clearUser();
			ApiClient.getInstance().accountManager.setUser(null);
			ApiClient.getInstance().accountManager.setSession(null);
			enterLoginMode(true);
			resetBiuCount();
			EventBus.getDefault().postSticky(1);// 标记退出登陆

		} else if (resultCode == 8) {
			// Code 8 ends the session only when detailCode is 6, and unlike code 7 it leaves the
			// counts as they are.
			if (detailCode == 6) {
				SettingsPrefs.getInstance().clearUser();
				ApiClient.getInstance().accountManager.setUser(null);
				ApiClient.getInstance().accountManager.setSession(null);
				enterLoginMode(true);
				EventBus.getDefault().postSticky(1);// 标记退出登陆
			}
		} else if (resultCode == 9) {
			mResisterErrorHint.setVisibility(View.GONE);
			// Starts the resend countdown immediately on mHandler, and onDestroy removes it from
			// there.
			mHandler.postDelayed(mCountdownRunnable, 0);
			dismissVerifyDialog();

		} else if (resultCode == 11) {
			/**
			 * 注册成功
			 */
			SdkWrapper.addEvent(mActivity, "reg", "reg_Suc");
			Intent intent = new Intent(mActivity, ResisterSusccessActivity.class);
			// The success activity must return ACTIVITY_RESULT_FROM_RESISTER_FINISH for
			// onActivityResult to show the profile.
			startActivityForResult(intent, ACTIVITY_RESULT_FROM_RESISTER_FINISH);
			mActivity.overridePendingTransition(R.anim.translate_between_interface_right_in,
					R.anim.translate_between_interface_left_out);
			showResisterLoading(View.GONE);

		} else if (resultCode == 12) {
			// 注册失败
			showResisterLoading(View.GONE);
			if (detailCode == 4) {
				mResisterErrorHint.setText(R.string.verify_code_error);
				mResisterErrorHint.setVisibility(View.VISIBLE);

			} else if (detailCode == 3) {
				mResisterErrorHint.setText(R.string.phone_resister);
				mResisterErrorHint.setVisibility(View.VISIBLE);
				// The phone number is already registered, so after one second
				// CopyCredentialsRunnable runs.
				autoToLoginPage();
			} else {
				Toast.makeText(mActivity, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == 10) {
			isRequestingCode = false;
			if (detailCode == 3) {
				mResisterErrorHint.setText(R.string.phone_resister);
				mResisterErrorHint.setVisibility(View.VISIBLE);
				autoToLoginPage();
			} else if (detailCode == 10) {
				// Detail 10 calls for an image captcha. The first time, the dialog opens and a
				// captcha is fetched, and the image arrives in onResult(Bitmap, String, int).
				// While the dialog is showing, its error text is shown instead.
				if (mGetVerifyCodeDialog == null || !mGetVerifyCodeDialog.isShowing()) {
					showGetVerifyDialog();
					ApiClient.getInstance().fetchCaptcha(LoginAndResisterFragment.this);
				} else {
					mGetVerifyCodeDialog.setErrorVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(mActivity, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
			}

		} else if (resultCode == -1) {
			showLoginLoading(View.GONE);
			if (detailCode == 2) {

				mLoginErrorHint.setText(R.string.phone_account_error);
				mLoginErrorHint.setVisibility(View.VISIBLE);
			} else if (detailCode == 5) {

				mLoginErrorHint.setText(R.string.phone_password_error);
				mLoginErrorHint.setVisibility(View.VISIBLE);
			} else if (detailCode == 4) {
				// 验证吗无效
				mResisterErrorHint.setText(R.string.verify_code_error);
				mResisterErrorHint.setVisibility(View.VISIBLE);

			} else {
				Toast.makeText(mActivity, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing unless ApiClient reports a login. The avatar string loses its single quotes and
	 * becomes an index into avatarResIds, so "'3'" becomes 3 and then avatarResIds[3]. Text that
	 * is not a number throws NumberFormatException, and an index past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void updateUserInfo() {
		if (ApiClient.getInstance().isLoggedIn()) {
			mAccount = ApiClient.getInstance().accountManager.getUser();
			String avatar = mAccount.getAvatar().replace("'", "");
			int avatarNumber = Integer.parseInt(avatar);
			mUserAvatar.setImageResource(AppConstants.avatarResIds[avatarNumber]);
			mNickName.setText(mAccount.getNickname());
			mUserPhone.setText(mAccount.getPhone());
		}

	}

	/**
	 * 
	 * @param resultCode
	 *            0:登陆状态正常 1：登陆异常
	 */
	public void onEvent(Integer resultCode) {
		if (resultCode == 0) {
			if (ApiClient.getInstance().isLoggedIn()) {
				mLoginErrorHint.setVisibility(View.GONE);
				mResisterErrorHint.setVisibility(View.GONE);
				updateUserInfo();
				enterUserInfoMode(false);
				getUserPublishFavoriteAndBuiCount();
			}
		} else if (resultCode == 1) {
			// The stored user is cleared and the counts reset only while still logged in. The
			// cached list, the favorites and the switch to the login form happen in every case.
			if (ApiClient.getInstance().isLoggedIn()) {

				SettingsPrefs.getInstance().clearUser();
				ApiClient.getInstance().accountManager.setUser(null);
				ApiClient.getInstance().accountManager.setSession(null);

				resetBiuCount();
			}
			if (AppConstants.cachedList != null) {
				AppConstants.cachedList.clear();
			}
			JsonStore.getInstance().clearFavorites();
			// No animation here. It does nothing if onResult has already entered login mode.
			enterLoginMode(false);
		}

	}

	/**
	 * Writes "0" into each of the three shared counters and redraws them.
	 */
	private void resetBiuCount() {
		AppConstants.accountCounts.biuCount = "0";
		AppConstants.accountCounts.publishCount = "0";
		AppConstants.accountCounts.favoriteCount = "0";
		setBiuCount();
	}

	/**
	 * A BiuEvent sends a new count request to the server. An UploadEvent only redraws the counts
	 * already held in AppConstants.
	 */
	public void onEvent(BiuEvent event) {
		getUserPublishFavoriteAndBuiCount();
	}

	public void onEvent(UploadEvent event) {
		setBiuCount();
	}

	/**
	 * 设置界面三个按钮的统计数量（biu，收藏，发布）
	 */
	final void setBiuCount() {
		// Draws from the shared AppConstants.accountCounts and does nothing when it is null.
		if (AppConstants.accountCounts != null) {
			AppUtils.setSettingText(AppConstants.accountCounts.publishCount, mPublishTx);
			AppUtils.setSettingText(AppConstants.accountCounts.favoriteCount, mFavoriteTx);
			AppUtils.setSettingText(AppConstants.accountCounts.biuCount, mBiuTx);
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Passes the touch to the gesture detector, which calls onFling and the other listener
		// methods above.
		return mGestureDetector.onTouchEvent(event);
	}

	private void setKeyboardStateListerner() {

		mRootView.setOnkbdStateListener(new LoginFragmentKeyboardListener(LoginAndResisterFragment.this));
	}

	public void setSoftKeyboardState(boolean isShow) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, and hiding uses the
			// scroll layout's window token.
			imm.showSoftInput(mScrollLayout, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(mScrollLayout.getWindowToken(), 0);
		}

	}

	/**
	 * 获取发布、收藏、biued 的数量
	 */
	private void getUserPublishFavoriteAndBuiCount() {
		// Skipped when the session id is null or empty. The answer goes to mCountsCallback.
		if (!TextUtils.isEmpty(ApiClient.getInstance().getSessionId())) {
			ApiClient.getInstance().requestVideoCategoryStat(mCountsCallback, ApiClient.getInstance().getSessionId(),
					null);
		}

	}

	public void setCommentCount(int commentCount) {
		// A positive count updates the shared unread count before the badge is drawn.
		if (commentCount > 0) {
			AppConstants.unreadCommentCount = commentCount;
			mNewPublishCOmmentsCountTx.setVisibility(View.VISIBLE);
			// Caps the badge text: 150 shows "99+", 7 shows "7". Zero or a negative count hides
			// the badge and leaves unreadCommentCount as it was.
			mNewPublishCOmmentsCountTx.setText(AppConstants.unreadCommentCount > 99 ? "99+" : "" + AppConstants.unreadCommentCount);
		} else {
			mNewPublishCOmmentsCountTx.setVisibility(View.GONE);
		}

	}

	/**
	 * Posted on mHandler with zero delay when a verification code has been sent (result 9).
	 */
	private Runnable mCountdownRunnable = new CheckCodeCountdown(this);

	/**
	 * The dialog and its four listeners are created once and then reused on later requests.
	 */
	private void showGetVerifyDialog() {
		if (mGetVerifyCodeDialog == null) {
			mGetVerifyCodeDialog = new ImageVerifyDialog(mActivity);
			mGetVerifyCodeDialog.setCancelListener(new LoginFragmentCancelListener(this));
			mGetVerifyCodeDialog.setConfirmListener(new LoginFragmentResendCodeListener(this));
			mGetVerifyCodeDialog.setImageListener(new LoginFragmentRetryListener(this));
			mGetVerifyCodeDialog.setOnDismissListener(new LoginFragmentDismissListener(this));
		}

		mGetVerifyCodeDialog.show();
	}

	private void dismissVerifyDialog() {
		if (mGetVerifyCodeDialog != null) {
			mGetVerifyCodeDialog.dismiss();

		}
	}

	@Override
	public void onResult(Bitmap bmp, String sessionCode, int statusCode) {
		// The captcha session and image are stored whatever statusCode is. The dialog must already
		// exist; the code 10 path creates it before calling submit.
		mCaptchaSession = sessionCode;
		mGetVerifyCodeDialog.setVerifyImage(bmp);
		// Only an HTTP 200 status is silent. Any other status shows the network failure toast.
		if (statusCode != HttpStatus.SC_OK) {
			Toast.makeText(mActivity, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A different callback type from the ResultCallback this class implements. It receives the
	 * answer to requestVideoCategoryStat.
	 */
	private com.leo.biubiu.callback.ResultCallback mCountsCallback = new LoginFragmentCallback(this);

	@Override
	public void onResume() {
		// Redraws the counts held in AppConstants each time the fragment resumes, with no network
		// request.
		setBiuCount();
		super.onResume();
	}

	private View.OnTouchListener onTouchListener = new LoginFragmentTouchListener(this);

	@Override
	public void show() {
		// Called through TouchOverlay when the screen is shown. Each time it fetches fresh counts,
		// and hide has nothing to undo.
		getUserPublishFavoriteAndBuiCount();
	}

	@Override
	public void hide() {

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. The edit and reset branches read the extras from data and
		// expect a boolean "update". The register-finish branch reads nothing from data.
		if (resultCode == ACTIVITY_RESULT_FROM_EDIT_USERINFO) {
			Bundle bundle = data.getExtras();
			if (bundle.getBoolean("update")) {
				updateUserInfo();
				cleanEditText();
			}
		} else if (resultCode == ACTIVITY_RESULT_FROM_RESISTER_FINISH) {
			updateUserInfo();
			enterUserInfoMode(true);
			cleanEditText();
		} else if (resultCode == ACTIVITY_RESULT_FROM_RESET_PASSWORD) {
			Bundle bundle = data.getExtras();
			if (bundle.getBoolean("update")) {
				updateUserInfo();
				enterUserInfoMode(true);
				cleanEditText();
				// Marks the session as logged in for other subscribers. The copy delivered to this
				// fragment finds mode already USER_INFO_MODE, so it only refreshes the profile and
				// the counts.
				EventBus.getDefault().postSticky(0);// 标记登陆
			}
		}
	}

}
