/*
 * Runs one screen with a sign-in tab and a sign-up tab. Tab taps switch between them, and so do
 * horizontal flings, which are seen because every touch is fed to the gesture detector first.
 * Button taps start ApiClient requests for sign-in, verification-code sending and registration,
 * and a busy flag guards each one. Every answer comes back through one of the two onResult
 * callbacks, which clear the flags, restore the buttons and show hints, a captcha dialog or the
 * next screen. The countdown, text watcher, keyboard listener and dialog listeners are helper
 * objects built with this activity, and the package-visible fields can be reached from those
 * helpers in the same package.
 */
package com.leo.biubiu.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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

import com.leo.account.UserInfo;
import com.leo.account.ResultCallback;
import com.leo.api.request.ApiClient;
import com.leo.api.request.BitmapResultCallback;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.dialog.ImageVerifyDialog;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.widget.KeyboardLayout;

import de.greenrobot.event.EventBus;

public class LoginAndResisterActivity extends BuiBuiBaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,ResultCallback,BitmapResultCallback {
	private KeyboardLayout keyboardLayout;
	private RelativeLayout mainContentLayout;
	private RelativeLayout loginLayout;
	private RelativeLayout registerLayout;
	private ImageView logoView;
	private ImageView backButton;
	private TextView loginTab;
	private TextView registerTab;
	private ImageView loginPopView;
	private ImageView registerPopView;
	private int titleHeight = 0;
	int loginTabMode = 0;
	int registerTabMode = 1;
	int thirdTabMode = 2;
	/**
	 * currentTab starts at registerTabMode, so at launch the register tab counts as showing and
	 * showRegisterTab does nothing until the login tab has been shown.
	 */
	int currentTab = registerTabMode;
	ImageView loginButton;
	private ProgressBar loginProgress;
	ImageView registerButton;
	private ProgressBar registerProgress;
	ScrollView scrollLayout;
	EditText nameEdit;
	EditText passwordEdit;
	private TextView forgetPasswordLink;
	ImageView checkIcon;
	TextView loginErrorHint;
	EditText phoneEdit;
	EditText registerPasswordEdit;
	EditText checkCodeEdit;
	TextView errorHint;
	TextView checkCodeButton;
	LinearLayout agreementLayout;
	private TextView agreementLink;
	private GestureDetector gestureDetector;
	/**
	 * Each busy flag is set when its request is sent and cleared in onResult(int,int), so taps
	 * made while a request is open send nothing more.
	 */
	private boolean loginBusy = false;
	private boolean registerBusy = false;
	/**
	 * These three values serve as request codes for started activities and as the result codes
	 * onActivityResult compares; ResisterSusccessActivity returns 1001.
	 */
	private int finishRequestCode = 1000;
	private int registerSuccessRequestCode = 1001;
	private int forgetPasswordRequestCode = 1002;
	/**
	 * Created during construction on the main thread, so countdownTask posted here runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	boolean isCountingDown = false;
	boolean isPhoneValid = false;
	/**
	 * In this class captchaBusy is cleared only when result code 10 arrives.
	 */
	boolean captchaBusy = false;
	ImageVerifyDialog captchaDialog;
	String captchaToken;
	
	/**
	 * One watcher instance is attached to all five edit fields in onCreate.
	 */
	TextWatcher inputWatcher = new LoginActivityTextWatcher(this);
	private Runnable countdownTask = new LoginActivityCountdown(this);
	
	/**
	 * Every touch reaches the gesture detector before normal dispatch, so a fling is seen even
	 * when it starts over an EditText or the scroll view. The return value still comes from normal
	 * dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child's result code picks the branch: 1000 or 1001 closes this screen as well, and
		// 1002 reads the boolean update extra and empties the input fields when it is true.
		if(resultCode == finishRequestCode){
			finish();
		}else if(resultCode == registerSuccessRequestCode){
			finish();
		}else if(resultCode == forgetPasswordRequestCode){
			// A 1002 result must carry an Intent with extras, or getExtras or getBoolean meets
			// null.
			Bundle bundle = data.getExtras();
			boolean update = bundle.getBoolean("update");
			if(update){
				phoneEdit.setText("");
				registerPasswordEdit.setText("");
				checkCodeEdit.setText("");
				nameEdit.setText("");
				passwordEdit.setText("");
				forgetPasswordLink.setText("");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.login_tab:
			showLoginTab();
			break;
		case R.id.resister_tab:
			showRegisterTab();
			break;
		case R.id.user_agreement:
			Intent agreementIntent = new Intent(this,ProtocolActivity.class);
			startActivity(agreementIntent);
			break;
		case R.id.forget_password:
			Intent forgetIntent = new Intent(this,ForgetPasswordActivity.class);
			startActivityForResult(forgetIntent,forgetPasswordRequestCode);
			break;
		case R.id.login_button:
			// The request is sent before the keyboard hides and the spinner shows. The answer
			// arrives later in onResult(int,int), which clears loginBusy on code 0 or -1.
			if(!loginBusy){
				loginBusy = true;
				SdkWrapper.addEvent(this,"login", "login");
				ApiClient.getInstance().signIn(new UserInfo(nameEdit.getText().toString(),passwordEdit.getText().toString()),this);
				hideKeyboard(false);
				setLoginLoading(View.VISIBLE);
				nameEdit.clearFocus();
				passwordEdit.clearFocus();
			}
			break;
		case R.id.get_checkcode:
			// Asks for a code for the typed phone number with the last three data arguments null.
			// If the answer is code 10 with detail 10, the captcha image dialog opens.
			if(!captchaBusy){
				captchaBusy = true;
				ApiClient.getInstance().requestVerifyCode(phoneEdit.getText().toString(), null, null, null, this);
			}
			break;
		case R.id.resister_button:
			// Registers with the phone number as account name, the register password and the typed
			// verification code; onResult clears registerBusy on code 11 or 12.
			if(!registerBusy){
				registerBusy = true;
				SdkWrapper.addEvent(this, "reg", "reg");
				ApiClient.getInstance().register(new UserInfo(phoneEdit.getText().toString(),registerPasswordEdit.getText().toString()),checkCodeEdit.getText().toString(),this);
				hideKeyboard(false);
				setRegisterLoading(View.VISIBLE);
				phoneEdit.clearFocus();
				registerPasswordEdit.clearFocus();
				checkCodeEdit.clearFocus();
			}
			break;
		}
	}

	/**
	 * Acts only on a real change of tab, so repeated taps or flings toward the tab already showing
	 * do not replay the animation.
	 */
	final void showLoginTab() {
		if(this.currentTab != loginTabMode){
		    currentTab = loginTabMode;
		    logoView.setImageResource(R.drawable.login_logo2);
			loginLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.GONE);
			loginPopView.setVisibility(View.VISIBLE);
			registerPopView.setVisibility(View.GONE);
			loginTab.setTextColor(getResources().getColor(R.color.white));
			loginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_tab_text_selected));
			registerTab.setTextColor(getResources().getColor(R.color.text_gray_color));
			registerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_tab_text_unselected));
			agreementLayout.setVisibility(View.GONE);
			// The pop scales from 0 to full size on both axes over 300 ms. The pivot comes from
			// registerPopView's measured size: half its height and its full width.
			loginPopView.setPivotY(registerPopView.getHeight()/2);
			loginPopView.setPivotX(registerPopView.getWidth());
			
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(loginPopView, View.SCALE_X, 0f,1.0f);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(loginPopView, View.SCALE_Y, 0f,1.0f);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(animScaleX, animScaleY);
			animSetXY.setDuration(300);
			animSetXY.start();
		}
	}
	
	/**
	 * VISIBLE shows the spinner and swaps in the loading background. Any other value restores the
	 * button selector, which is why the send path and the onResult paths both call this.
	 */
	private void setLoginLoading(int visibility){
		loginProgress.setVisibility(visibility);
		if(visibility == View.VISIBLE){
		   loginButton.setImageResource(R.drawable.login_loading_bg);
		}else{
			loginButton.setImageResource(R.drawable.login_button_selector);
		}
	}
	
	/**
	 * Any attached view's window token identifies this window, and flags 0 hides the keyboard
	 * unconditionally.
	 */
	private void hideKeyboard(boolean immediate) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(scrollLayout.getWindowToken(), 0);
	}
	
	private void showRegisterTab() {
		// Same guard as showLoginTab; the register pop scales in from its left edge and vertical
		// middle instead.
		if(this.currentTab != registerTabMode){
		    currentTab = registerTabMode;
		    logoView.setImageResource(R.drawable.login_logo1);
			loginLayout.setVisibility(View.GONE);
			registerLayout.setVisibility(View.VISIBLE);
			loginPopView.setVisibility(View.GONE);
			registerPopView.setVisibility(View.VISIBLE);
			loginTab.setTextColor(getResources().getColor(R.color.text_gray_color));
			loginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_tab_text_unselected));
			registerTab.setTextColor(getResources().getColor(R.color.white));
			registerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_tab_text_selected));
			agreementLayout.setVisibility(View.VISIBLE);
			registerPopView.setPivotY(registerPopView.getHeight()/2);
			registerPopView.setPivotX(0);
			
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(registerPopView, View.SCALE_X, 0f,1.0f);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(registerPopView, View.SCALE_Y, 0f,1.0f);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(animScaleX, animScaleY);
			animSetXY.setDuration(300);
			animSetXY.start();
		}
	}
	
	private void setRegisterLoading(int visibility){
		registerProgress.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			registerButton.setImageResource(R.drawable.login_loading_bg);
		}else{
			registerButton.setImageResource(R.drawable.login_button_selector);
		}
	}
	
	/**
	 * The restore runnable is posted with a 1000 ms delay, so the error hint stays visible for a
	 * second before it runs.
	 */
	private void postSwitchToLogin(){
		new Handler().postDelayed(new LoginActivityRestoreRunnable(this), 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector is built before the layout, so it exists before any touch reaches
		// dispatchTouchEvent.
		gestureDetector = new GestureDetector(this,this);
		setContentView(R.layout.login_and_resister_layout_activity);
		registerProgress = (ProgressBar) findViewById(R.id.resister_dlg_pro);
		loginProgress = (ProgressBar) findViewById(R.id.login_dlg_pro);
		keyboardLayout = (KeyboardLayout) findViewById(R.id.root_view);
		mainContentLayout = (RelativeLayout) findViewById(R.id.main_content_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		registerLayout = (RelativeLayout) findViewById(R.id.resister_layout);
		logoView = (ImageView) findViewById(R.id.biu_logo);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		loginTab = (TextView) findViewById(R.id.login_tab);
		loginTab.setOnClickListener(this);
		registerTab = (TextView) findViewById(R.id.resister_tab);
		registerTab.setOnClickListener(this);
		loginPopView = (ImageView) findViewById(R.id.login_pop1);
		registerPopView = (ImageView) findViewById(R.id.login_pop2);
		loginButton = (ImageView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		// Both action buttons start disabled.
		loginButton.setEnabled(false);
		registerButton = (ImageView) findViewById(R.id.resister_button);
		registerButton.setOnClickListener(this);
		registerButton.setEnabled(false);
		
		scrollLayout = (ScrollView) findViewById(R.id.scroll_layout);
		scrollLayout.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		nameEdit.addTextChangedListener(inputWatcher);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		passwordEdit.addTextChangedListener(inputWatcher);
		forgetPasswordLink = (TextView) findViewById(R.id.forget_password);
		forgetPasswordLink.setOnClickListener(this);
		checkIcon = (ImageView) findViewById(R.id.check_icon);
		checkIcon.setVisibility(View.GONE);
		loginErrorHint = (TextView) findViewById(R.id.login_error_hint);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneEdit.addTextChangedListener(inputWatcher);
		registerPasswordEdit = (EditText) findViewById(R.id.resister_password_edit);
		registerPasswordEdit.addTextChangedListener(inputWatcher);
		checkCodeEdit = (EditText) findViewById(R.id.check_code_edit);
		checkCodeEdit.addTextChangedListener(inputWatcher);
		errorHint = (TextView) findViewById(R.id.error_hint);
		checkCodeButton = (TextView) findViewById(R.id.get_checkcode);
		checkCodeButton.setOnClickListener(this);
		agreementLink = (TextView) findViewById(R.id.user_agreement);
		// setFlags replaces every paint flag with the underline flag, and anti-aliasing is then
		// added back on top.
		agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementLink.getPaint().setAntiAlias(true);
		agreementLink.setOnClickListener(this);
		agreementLayout = (LinearLayout) findViewById(R.id.user_agreement_layout);
		titleHeight = getResources().getDimensionPixelSize(R.dimen.login_title_hight);
		keyboardLayout.setOnkbdStateListener(new LoginActivityKeyboardListener(this));
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdownTask so it does not run after the activity is destroyed.
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling counts only when it is mostly horizontal and faster than 50 px/s sideways. For
		// example, velocityX -300 with velocityY 120 shows the register tab, velocityX 300 shows
		// the login tab, and velocityX 40 does nothing. Returning false leaves the event
		// unconsumed.
		if(Math.abs(velocityX) > Math.abs(velocityY)){
		    if(velocityX < -50) {
		    	this.showRegisterTab();
		    }else if(velocityX > 50) {
		    	this.showLoginTab();
		    }
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResult(int resultCode,int detailCode) {
		// The busy flag of the request that answered is cleared, whichever tab shows now.
		if(resultCode == 0 || resultCode == -1){
			loginBusy = false;
		}else if(resultCode == 11 || resultCode == 12){
			registerBusy = false;
		}
		// resultCode 0 means login ok, 9 verification ok, 11 register ok, 12 register failed, 10 code
		// send failed and -1 login failed. detailCode narrows down the failure.
		if(resultCode == 0){  //普通用户登陆成功
			// On success the spinner hides and the screen closes. A sticky 0 is then posted on
			// EventBus, the event that UserInfoEditActivity.onEvent answers by reloading the
			// account.
			setLoginLoading(View.GONE);
    		Toast.makeText(LoginAndResisterActivity.this, R.string.login_success_toast_text, Toast.LENGTH_SHORT).show();
    		this.finish();
    		EventBus.getDefault().postSticky(0);
    		SdkWrapper.addEvent(this, "login", "login_Suc");
		}else if(resultCode == 9){//验证成功
			// Once the code is sent, the hint hides, the countdown starts and any open captcha
			// dialog closes.
			errorHint.setVisibility(View.GONE);
			// A zero delay runs the countdown on the next main-loop pass instead of inline.
			handler.postDelayed(countdownTask, 0);
			if(captchaDialog!=null){
			    captchaDialog.dismiss();
			}
		}else if(resultCode == 11){
			setRegisterLoading(View.GONE);
    		SdkWrapper.addEvent(this, "reg", "reg_Suc");
    		// Opens the nickname and avatar step with a slide animation and closes this screen.
    		Intent registerSuccessIntent = new Intent(LoginAndResisterActivity.this,ResisterSusccessActivity.class);
    		startActivityForResult(registerSuccessIntent,registerSuccessRequestCode);
    		this.overridePendingTransition(R.anim.translate_between_interface_right_in,R.anim.translate_between_interface_left_out);
    		finish();
		}else if(resultCode == 12){//注册失败
			setRegisterLoading(View.GONE);
			// Detail 4 marks a wrong verification code. Detail 3 means the phone is already
			// registered: the hint shows and the login tab returns a second later. Any other
			// detail shows a network toast.
			if(detailCode == 4){
		       	this.errorHint.setText(R.string.verify_code_error);
		        this.errorHint.setVisibility(View.VISIBLE);
			}else if(detailCode == 3){
				this.errorHint.setText(R.string.phone_resister);
			    this.errorHint.setVisibility(View.VISIBLE);
			    this.postSwitchToLogin();
			}else{
				Toast.makeText(LoginAndResisterActivity.this, R.string.network_fail_hint,Toast.LENGTH_SHORT).show();
			}
		}else if(resultCode == 10){//发送失败
			captchaBusy = false;
			// Detail 3 shows errorHint with the text it already holds and switches to login after
			// a second.
			if(detailCode == 3){//已存在该用户
				this.errorHint.setVisibility(View.VISIBLE);
		        this.postSwitchToLogin();
			}else if(detailCode == 10){//弹出输入验证码框
				// If the dialog is already open, only its error line is shown. Otherwise the
				// dialog is built once with its four listeners and reused afterwards; it is shown
				// and a new captcha image is requested, which arrives in onResult(Bitmap, String,
				// int).
				if(captchaDialog!=null&&captchaDialog.isShowing()){
					captchaDialog.setErrorVisibility(View.VISIBLE);
				}else{
					if(captchaDialog == null){
						captchaDialog = new ImageVerifyDialog(this);
						captchaDialog.setCancelListener(new LoginActivityCancelListener(this));
						captchaDialog.setConfirmListener(new LoginActivitySendCodeListener(this));
						captchaDialog.setImageListener(new LoginActivityRetryListener(this));
						captchaDialog.setOnDismissListener(new LoginActivityDismissListener(this));
					}
				    captchaDialog.show();
				    ApiClient.getInstance().fetchCaptcha(this);
				}
			}
		}else if(resultCode == -1){//普通用户登陆失败
			setLoginLoading(View.GONE);
        	// Details 2 and 5 go to the login hint, detail 4 writes to errorHint on the register
        	// layout, and anything else shows a network toast.
        	if(detailCode == 2){
        		this.loginErrorHint.setText(R.string.phone_account_error);
	        	this.loginErrorHint.setVisibility(View.VISIBLE);
        	}else if(detailCode == 5){
		       	this.loginErrorHint.setText(R.string.phone_password_error);
		    	this.loginErrorHint.setVisibility(View.VISIBLE);
        	}else if(detailCode == 4){
		       	this.errorHint.setText(R.string.verify_code_error);
		        this.errorHint.setVisibility(View.VISIBLE);
        	}else{	
        		Toast.makeText(LoginAndResisterActivity.this, R.string.network_fail_hint,Toast.LENGTH_SHORT).show();
        	}
        }
	}

	@Override
	public void onResult(Bitmap bitmap,String token,int statusCode) {
		// The token is stored and the image set even when statusCode is not 200; a failure only
		// adds a toast. In this class fetchCaptcha is called only after captchaDialog is assigned,
		// and this line relies on that.
		captchaToken = token;
		captchaDialog.setVerifyImage(bitmap);
		if(statusCode != HttpStatus.SC_OK){
			Toast.makeText(LoginAndResisterActivity.this, R.string.network_fail_hint,Toast.LENGTH_SHORT).show();
		}
	}
}
