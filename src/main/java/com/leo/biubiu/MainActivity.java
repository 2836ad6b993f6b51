/*
 * Hosts a three-tab screen whose tabs are the fragments declared in the layout: MainFragment,
 * FindCategoryListFragment and LoginAndResisterFragment. selectTab is the single place that marks
 * a tab button selected and shows one fragment while hiding the other two. It also notifies any
 * fragment that implements Visible. The static currentTab records the shown tab and is read by
 * dispatchTouchEvent, onBackPressed and other classes. The activity listens on EventBus for push
 * and result events to refresh the unread-comment badge and the push alias. It also offers a font
 * download, a first-run launcher shortcut and Weibo SSO callbacks.
 */
package com.leo.biubiu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.dialog.OneButtonDialog;
import com.leo.biubiu.download.DownloadConfig;
import com.leo.biubiu.download.DownloadMonitor;
import com.leo.biubiu.download.DownloadTaskManager;
import com.leo.biubiu.jpush.PushEvent;
import com.leo.biubiu.login.LoginAndResisterFragment;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.util.NetworkUtil;
import com.leo.biubiu.util.StorageUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BuiBuiBaseActivity implements View.OnClickListener, IWeiboHandler.Response {


	/**
	 * Static, so it reflects the most recent instance; onCreate sets it true and onDestroy sets it
	 * false.
	 */
	public static boolean isActive = false;
	/**
	 * Index of the visible tab, 0 to 2, kept in step with fragments by selectTab and reset to 0 in
	 * onDestroy.
	 */
	public static int currentTab = 0;
	public MainFragment mainFragment;
	private FindCategoryListFragment findCategoryFragment;
	private LoginAndResisterFragment loginFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout mainLayout;
	private RelativeLayout tabOneLayout, tabTwoLayout, tabThreeLayout;
	private LinearLayout buttonLayout;
	private String accountId;
	private TextView commentCountText;
	private LinearLayout mainLyt;
	private LinearLayout buttonLyt;
	private View mainLayoutView;
	private int savedHeight;
	/**
	 * Tab fragments in tab order: index 0 main, 1 category list, 2 login. selectTab relies on this
	 * order.
	 */
	private ArrayList fragments = new ArrayList();
	/**
	 * Button selection always follows index, but the fragment transaction runs only when the tab
	 * changes or force is true. For example, with currentTab 0, selectTab(0, false) changes no
	 * fragments, while selectTab(0, true) still shows fragment 0 and hides 1 and 2.
	 */
	final void selectTab(int index, boolean force) {
		if (index == 0) {
			tabOneLayout.setSelected(true);
			tabTwoLayout.setSelected(false);
			tabThreeLayout.setSelected(false);

		} else if (index == 1) {
			tabOneLayout.setSelected(false);
			tabTwoLayout.setSelected(true);
			tabThreeLayout.setSelected(false);

		} else if (index == 2) {
			tabOneLayout.setSelected(false);
			tabTwoLayout.setSelected(false);
			tabThreeLayout.setSelected(true);
		}
		if (index != currentTab || force) {
			fragmentTransaction = fragmentManager.beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				if (index == i) {
					fragmentTransaction.show((Fragment) fragments.get(i));
					if(fragments.get(i) instanceof Visible)
					{
						((Visible)fragments.get(i)).show();
					}
				} else {
					fragmentTransaction.hide((Fragment) fragments.get(i));
					if(fragments.get(i) instanceof Visible)
					{
						((Visible)fragments.get(i)).hide();
					}
				}
			}
			// commitAllowingStateLoss lets tab switches run even after the activity state has been
			// saved, for example from a posted task.
			fragmentTransaction.commitAllowingStateLoss();
			currentTab = index;
		}
	}
	private long lastBackPressTime = 0;
	/**
	 * Visible fragments that receive every touch event while tab 2 is shown; onCreate registers
	 * mainFragment and loginFragment.
	 */
	private ArrayList touchListeners = new ArrayList();
	private View.OnLayoutChangeListener layoutChangeListener = null;

	private void addTouchListener(Visible listener)
	{
		touchListeners.add(listener);
	}

	// Downloads the font package, or shows a failure notification when storage or network is unavailable
	static void downloadFont(MainActivity activity) {
		// An existing font file clears the downloading flag and nothing is fetched. With no
		// network, only a toast is shown.
		if (new File(DownloadConfig.fontPath).exists()) {
			DownloadConfig.fontDownloading = false;
		} else if (!AppUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
		} else if (StorageUtils.isSdCardAvailable() && NetworkUtil.isNetworkConnected(activity)) {
			String appName = activity.getString(R.string.app_name);
			String description = activity.getString(R.string.downloading, appName);
			// The flag is set before enqueueing. The returned id is stored on the activity so
			// onDestroy can release the task and stop tracking it.
			DownloadConfig.fontDownloading = true;
			activity.downloadId = DownloadTaskManager.getInstance().enqueue(activity,
					System.getProperty("biubiu.server", "http://files.example") + "/android/font.zip", DownloadConfig.fontDownloadDir, "mime",
					appName, description, false, true, 4);
			DownloadMonitor.getInstance(activity).setOptions(activity.downloadId, true, null, true, null, true, null);
			DownloadMonitor.getInstance(activity).startTracking(activity.downloadId);
		} else {
			// The SD card or the network check failed, so monitoring is reset, the status goes to
			// 0 and the user gets a failure notification instead.
			Logger.warn("onClick", "sd card not mounted or network not connected");
			DownloadMonitor.getInstance(activity).reset();
			DownloadConfig.downloadStatus = 0;
			String appName = activity.getString(R.string.app_name);
			String errorText = activity.getString(R.string.download_error);
			String tickerText = activity.getResources().getString(R.string.downloaded_failure, "");
			Notification notification = new Notification.Builder(activity).setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText)
					.setWhen(System.currentTimeMillis()).setContentTitle(appName).setContentText(errorText).build();
			// FLAG_AUTO_CANCEL removes the notification when tapped. The fixed id 0 means a later
			// failure replaces this one rather than stacking.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
		}
	}

	public static int getCurrentTab() {
		return currentTab;
	}
	/**
	 * Receives the alias message 1001 posted by sendAliasMessage.
	 */
	final Handler uiHandler = new MainAliasHandler(this);
	final TagAliasCallback tagAliasCallback = new MainTagAliasCallback(this);

	/**
	 * Shows the stored AppConstants.unreadCommentCount, so callers must update that value first.
	 */
	final void refreshCommentCount() {
		setCommentCount(AppConstants.unreadCommentCount);
		loginFragment.setCommentCount(AppConstants.unreadCommentCount);
	}

	/**
	 * Does nothing without a session id. The result goes to commentCountCallback.
	 */
	private void requestCommentCount() {
		if (!TextUtils.isEmpty(accountId)) {
			ApiClient.getInstance().requestTotalMessages(commentCountCallback, accountId);
		}
	}

	private void loadLikeCategories() {

		ApiClient.getInstance().loadLikeCategories(new MainFavoriteCategoryCallback(this), accountId, null);
	}

	/**
	 * The alias is the session id when logged in. A missing session, or being logged out, sends
	 * the literal string "null" so the handler always gets a non-null object.
	 */
	private void sendAliasMessage() {
		if (ApiClient.getInstance().isLoggedIn()) {
			String alias = ApiClient.getSessionId();
			if (TextUtils.isEmpty(alias)) {
				alias = "null";
				Logger.info("mainactivity", "jpush alias(session) is null");
			}
			uiHandler.sendMessage(uiHandler.obtainMessage(1001, alias));
		} else {
			uiHandler.sendMessage(uiHandler.obtainMessage(1001, "null"));
			Logger.info("mainactivity", "no log");
		}
	}

	/**
	 * -1 means no font download has been enqueued; onDestroy checks this before it stops tracking.
	 */
	long downloadId = -1;
	private final String tag = "mainactivity";

	public final LinearLayout getButtonLayout() {
		return buttonLayout;
	}

	/**
	 * The bottom tab bar, which the login page hides while its keyboard is up.
	 */
	public final LinearLayout getFloatingView() {
		return buttonLyt;
	}

	/**
	 * Visibility follows count, but the text is read from AppConstants.unreadCommentCount and
	 * capped. For example, a stored value of 150 shows "99+" and 7 shows "7".
	 */
	public final void setCommentCount(int count) {
		if(count > 0){
			commentCountText.setVisibility(View.VISIBLE);
			commentCountText.setText(AppConstants.unreadCommentCount > 99 ? "99+" : ""+AppConstants.unreadCommentCount);
		} else {
			commentCountText.setVisibility(View.GONE);
		}
	}

	private int tabHeight = 0;
	/**
	 * The current height is saved before it is replaced by the screen height, so restoreMainLayout
	 * can put it back. The two calls must be paired: savedHeight starts at 0.
	 */
	public final void expandMainLayout() {
		AppConstants.isFullScreen = true;
		int actualHeight = AppUtils.getScreenHeight(this);
		android.view.ViewGroup.LayoutParams params = mainLyt.getLayoutParams();
		savedHeight = params.height;
		params.height = actualHeight;
		mainLyt.setLayoutParams(params);
	}


	public final void restoreMainLayout() {
		AppConstants.isFullScreen = false;
		android.view.ViewGroup.LayoutParams params = mainLyt.getLayoutParams();
		params.height = savedHeight;
		mainLyt.setLayoutParams(params);
	}

	/**
	 * Touches reach the registered listeners only while tab 2 is shown. The event is still
	 * dispatched normally afterwards, because the listeners' return values are ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(currentTab == 2)
		{
			for(Visible listener:(ArrayList<Visible>) touchListeners)
			{
				listener.onTouch(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (BuiBuiAplication.getInstance().ssoHandler != null) {
			BuiBuiAplication.getInstance().ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	private ResultCallback commentCountCallback = new MainVideoCommentCountCallback(this);

	@Override
	public void onBackPressed() {
		// Back first goes to MainFragment when tab 0 is shown. In landscape an unhandled back does
		// nothing. In portrait two presses within 2000 ms exit. For example, a press at t=10000
		// shows the toast, and a second press at 11500 (1500 ms later) calls super.
		if (currentTab != 0 || !mainFragment.onBackPressed()) { // UI back first,then activity back
			if (!AppUtils.isLandscape(this)) {// In Landscape mode
				// back is disable
				if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
					Toast.makeText(this, R.string.exit_app_hint, Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.mf_one:
				selectTab(0, false);
				break;
			case R.id.mf_two:
				SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "pageshow", "pageshow_circlelist");
				selectTab(1, false);
				break;
			case R.id.mf_three:
				selectTab(2, false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The setup order matters: the views and fragments must exist before selectTab and
	 * addTouchListener run. fragments must hold all three tabs before any tab is selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;
		tabHeight = AppUtils.dpToPxWithContext(this, 52.0F);
		SdkWrapper.checkForceUpdate();
		setContentView(R.layout.main_fragment_activity);
		EventBus.getDefault().register(this);
		ApiClient.getInstance();
		accountId = ApiClient.getSessionId();
		AppConstants.mainActivityCreated = true;
		if (AppUtils.isUpdatePackageReady()) {
			AppConstants.updatePackageReady = true;
		} else {
			AppConstants.updatePackageReady = false;
		}
		mainLyt = (LinearLayout) findViewById(R.id.main_lyt);
		buttonLyt = (LinearLayout) findViewById(R.id.mf_button_lyt);
		mainLayoutView = findViewById(R.id.main_layout);
		commentCountText = (TextView) findViewById(R.id.comment_count_tx);
		buttonLayout = ((LinearLayout) findViewById(R.id.mf_button_lyt));
		mainLayout = (LinearLayout) findViewById(R.id.main_lyt);
		tabOneLayout = ((RelativeLayout) findViewById(R.id.mf_one));
		tabOneLayout.setOnClickListener(this);
		tabTwoLayout = (RelativeLayout) findViewById(R.id.mf_two);
		tabTwoLayout.setOnClickListener(this);
		tabThreeLayout = (RelativeLayout) findViewById(R.id.mf_three);
		tabThreeLayout.setOnClickListener(this);
		// The starting tab comes from the intent extra, 0 when absent.
		currentTab = getIntent().getIntExtra(AppConstants.mainPositionKey, 0);
		fragmentManager = getSupportFragmentManager();
		mainFragment = (MainFragment) fragmentManager.findFragmentById(R.id.fragement_one);
		addTouchListener(mainFragment);
		findCategoryFragment = (FindCategoryListFragment) fragmentManager
				.findFragmentById(R.id.fragement_two);
		loginFragment = (LoginAndResisterFragment) fragmentManager
				.findFragmentById(R.id.fragement_three);
		addTouchListener(loginFragment);
		fragments.add(mainFragment);
		fragments.add(findCategoryFragment);
		fragments.add(loginFragment);
		if(currentTab != 0)
		{
			Logger.info("jpush",""+currentTab);
			// For a non-zero start tab, tab 0 is shown first and SelectLoginTabTask is posted 30
			// ms later.
			selectTab(0, true);
			new Handler().postDelayed(new SelectLoginTabTask(this), 30);
		}else {
			if (SettingsPrefs.getInstance().isFirstStart()) {
				currentTab  = 0;
				// Force is needed here because currentTab already equals 0; without it no fragment
				// would be shown or hidden.
				selectTab(currentTab, true);
				new Handler().postDelayed(new SelectCategoryTabTask(this), 30);
				// On first start SelectCategoryTabTask is posted 30 ms after showing tab 0, and
				// the first-start mark is then cleared so later launches take the plain branch.
				SettingsPrefs.getInstance().markFirstStartDone(false);
			}else{
				currentTab  = 0;
				selectTab(currentTab, true);
			}
		}
		mNetworkType = NetworkUtil.getNetworkType(this);
		// Any network type other than Wi-Fi, including none, is treated as mobile and clears
		// AppConstants.isWifi.
		if (mNetworkType != ConnectivityManager.TYPE_WIFI) {
			mIs3GNet = true;
			AppConstants.isWifi = false;
		} else {
			AppConstants.isWifi = true;
		}
		if (ApiClient.getInstance().isLoggedIn()) {
			requestCommentCount();
			loadLikeCategories();
		}
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isShortCut = preference.getBoolean("shortcut", false);
		// The install-shortcut broadcast is sent only once: the "shortcut" preference is saved as
		// true right after it.
		if (isShortCut == false) {
			Intent shortCutIntent = new Intent(this, WelcomeActivity.class);
			shortCutIntent.setAction(Intent.ACTION_MAIN);
			shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent addShortCutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
			addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
			addShortCutIntent.putExtra("duplicate", false);
			addShortCutIntent.putExtra("from_shortcut", true);
			sendBroadcast(addShortCutIntent);
			preference.edit().putBoolean("shortcut", true).commit();
		}
		// A non-null state means the activity is being recreated, so a pending Weibo response in
		// the launching intent is handled here.
		if (savedInstanceState != null) {
			BuiBuiAplication.getInstance().shareApi.handleWeiboResponse(getIntent(), MainActivity.this);
		}
		DownloadMonitor.getInstance(this).register();
		//request font data
		if (SettingsPrefs.getInstance().canDownloadFont() && DownloadConfig.promptFontDownload) {
			File fontFile = new File(DownloadConfig.fontPath);
			if(fontFile.exists()){
				DownloadConfig.fontDownloading = false;
			}else{
				OneButtonDialog dialog = new OneButtonDialog(this);
				dialog.setContent(getString(R.string.download_font_hint));
				dialog.setButtonText(getString(R.string.dialog_sure));
				dialog.setButtonWidth(AppUtils.dpToPxWithContext(this, 200.0F));
				dialog.setButtonBackground(R.drawable.dialog_button2_selector);
				dialog.setIcon(R.drawable.dialog_icon_1);
				dialog.setButtonTextColor(getResources().getColor(android.R.color.white));
				dialog.setButtonListener(new FontDownloadDialogListener(this));
				new Handler().postDelayed(new MainDialogShowTask(this,dialog), 300);
			}

		} else {
			SettingsPrefs.getInstance().setCanDownloadFont(true);
		}
		// The alias is sent at startup only for a logged-out user whose alias is not yet set up;
		// onEvent handlers cover later changes.
		if (!SettingsPrefs.getInstance().isJpushAliasInit() && !ApiClient.getInstance().isLoggedIn()) {
			sendAliasMessage();
		}
		// 创建微博 SDK 接口实例
		BuiBuiAplication.getInstance().authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://redirect.example/weibo", "");
		// The SSO handler stored on the application is the one onActivityResult forwards
		// authorisation results to.
		BuiBuiAplication.getInstance().ssoHandler = new SsoHandler(MainActivity.this, BuiBuiAplication.getInstance().authInfo);
	}

	@Override
	protected void onDestroy() {
		// Static state is reset here so the next MainActivity starts from tab 0 and isActive reads
		// false meanwhile.
		currentTab = 0;
		isActive = false;
		DownloadTaskManager.getInstance().release(this, downloadId);
		DownloadMonitor.getInstance(this).unregister();
		EventBus.getDefault().unregister(this);
		// Cache cleanup runs on a separate thread so it does not hold up destruction.
		new Thread(new MainCacheCleanupTask(this)).start();
		if (downloadId > -1) {
			DownloadMonitor.getInstance(this).stopTracking(downloadId);
		}
		mainActivityCloseWindowView();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Type 1 asks the server for a fresh count. Type 2 only redraws the stored count, which the
	 * sender is expected to have set. Other types are ignored.
	 */
	public void onEvent(PushEvent event) {
		switch (event.type) {
		case 1:
			Logger.info(tag, "onEvent  getUseVideoCommentCount");
			requestCommentCount();
			break;
		case 2:
			Logger.info(tag, "清空最新BIU数量  具体数量由发起 event事件处 处理");
			refreshCommentCount();
			break;
		default:
			break;
		}
	}

	/**
	 * A Boolean event retries the alias message until the alias is marked as set up; the value
	 * itself is not read.
	 */
	public void onEvent(Boolean mobileNetwork) {
		if (!SettingsPrefs.getInstance().isJpushAliasInit()) {
			sendAliasMessage();
		}
		return;
	}

    /**
     * Code 0 re-reads the session id and reloads categories, the comment count and the alias. Code
     * 1 zeroes the badge, clears notifications and resends the alias, which becomes "null" when
     * logged out. Other codes do nothing.
     */
    public void onEvent(Integer resultCode) {
		if (resultCode.intValue() == 0) {
			AppUtils.clearNotifications(this);
			ApiClient.getInstance();
			accountId = ApiClient.getSessionId();
			Logger.info(tag, "   登录成功，重置数据");
			loadLikeCategories();
			requestCommentCount();
			sendAliasMessage();
		} else if (resultCode.intValue() == 1) {
			AppConstants.unreadCommentCount = 0;
			refreshCommentCount();
			AppUtils.clearNotifications(this);
			sendAliasMessage();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The tab comes from the new intent, defaulting to 0. Without force, a tab that is already
		// shown is left as is.
		selectTab(intent.getIntExtra(AppConstants.mainPositionKey, 0), false);
		BuiBuiAplication.getInstance().shareApi.handleWeiboResponse(intent, this);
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
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 each show a long toast; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "fail" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;

		}
	}

}
