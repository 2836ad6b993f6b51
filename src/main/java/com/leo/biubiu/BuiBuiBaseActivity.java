/*
 * Base activity that shares a single background video upload across screens through static state.
 * That state covers a floating window with a progress ring and status text added through
 * WindowManager, dialogs for upload errors and mobile networks, and a BackgroundUploadTask built
 * from the pending upload entity. showFpPopWindow shows the window. onStop removes it when the app
 * leaves the foreground, onResume re-adds it while an upload runs, and clearData tears it down.
 * Each instance also registers a connectivity receiver in onResume and unregisters it in onPause.
 */
package com.leo.biubiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.biubiu.data.UploadVideoEntity;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.sdk.BaseFragmentActivity;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;
import com.leo.biubiu.widget.LeoRoundProgress;

import java.util.HashMap;

import org.json.JSONObject;

public class BuiBuiBaseActivity extends BaseFragmentActivity 
{	
    /**
     * Set true in showFpPopWindow and false in clearData. While it is true, showFpPopWindow does
     * nothing.
     */
    public static boolean isDoingUpload = false;//当前是否在上传
    /**
     * True while the floating window is detached. Every addView and removeView checks it, so the
     * view is attached at most once.
     */
    public static boolean isCloseWindow = false;//是否关闭上传视图
    /**
     * Read by uploadVideoForBackground, which needs it to be non-null, and set to null by
     * clearData.
     */
    protected static UploadVideoEntity mUploadVideoEntity;
    public final static int UPLOAD_ERROR=-1,UPLOAD_CHANGE=1,UPLOAD_FINISH=2,UPLOAD_AND_UPDATEVIDEO_SUCCESS=3 ,UPLOAD_USER_INVALID=4;
    /**
     * Points at the most recently created or resumed activity. The static dialog and
     * window-parameter methods build on it.
     */
    public static Context context =null;
    protected static Handler mUploadHandler = new UploadHandler();
    public static WindowManager mWindowManager;
    public static WindowManager.LayoutParams wmParams;
    public static LinearLayout mWindowLayout;
    static boolean isClearData = false;
    public static String description;
    static boolean mNeed3GDialog = true;
    protected static Boolean mIs3GNet=false;//用来保存当前网络类型
    public static TwoButtonDialog mNetChangeDg;
    static TwoButtonDialog m3GDialog = null;
    public static TwoButtonDialog mTowButtonDialog;
    public static TextView mStatusTx;
    public static LeoRoundProgress mLeoProgress;
    public static int mNetworkType; 
    public static String mLocation;
    
    /**
     * A single static receiver shared by every instance. It is registered in onResume and
     * unregistered in onPause.
     */
    private static BroadcastReceiver mReceiver = new NetworkChangeReceiver();

	/**
	 * The dialog is built once and reused until clearData sets it to null. It is shown only if it
	 * is not already showing.
	 */
	public static void showUploadErrorDialog(Context context) 
    {
		if(mTowButtonDialog==null)
		{
			mTowButtonDialog = new TwoButtonDialog(context);
			mTowButtonDialog.setCancelable(false);
			mTowButtonDialog.setContent(context.getString(R.string.up_oad_error));
			mTowButtonDialog.setButtonTexts(context.getString(R.string.upload_cancel),
					context.getString(R.string.upload_tryagain));
			mTowButtonDialog.setButtonBackgrounds(R.drawable.dialog_button1_selector, R.drawable.dialog_button2_selector);
			mTowButtonDialog.setIcon(R.drawable.dialog_icon_2);
			mTowButtonDialog.setPositiveListener(new ClearDataConfirmListener());
			mTowButtonDialog.setNegativeListener(new NetworkUploadDialogListener(context));
			mTowButtonDialog.setOnDismissListener(new DismissClearDataListener());
			
		}
		if(!mTowButtonDialog.isShowing())
			mTowButtonDialog.show();
	}

	/**清除数据*/
	static void clearData()
	{
		
		// If isCloseWindow is true the view is already detached, so removeView is called only
		// while it is attached.
		if(!isCloseWindow)
			mWindowManager.removeView( mWindowLayout);
		mTowButtonDialog = null;
		mUploadVideoEntity = null ; 
		mWindowManager  =null;
		mWindowLayout = null;
		wmParams=null;
		
		description = null; 
		isDoingUpload = false;
		// isCloseWindow stays true, so onResume does not re-add the window. With isDoingUpload
		// false, the next showFpPopWindow call builds a new one.
		isCloseWindow = true;
	}

	/**
	 * Also stores the result in the static wmParams. Example: on a 1080 px wide screen where 10 dp
	 * converts to 30 px, x is 1080 - 30 = 1050, close to the right edge. FLAG_NOT_TOUCH_MODAL with
	 * FLAG_NOT_FOCUSABLE lets touches outside the window and key input reach the app beneath it.
	 */
	public static WindowManager.LayoutParams getWindowParams() {
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = AppUtils.getScreenWidth(context) - AppUtils.dpToPxWithContext(context,10);
		wmParams.y = AppUtils.dpToPxWithContext(context, 2);
		wmParams.width = AppUtils.dpToPxWithContext(context, 90);
		wmParams.height = AppUtils.dpToPxWithContext(context, 30);
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		return wmParams;
	}

	private void removeWindowView()
	{
		// The window is removed only when the whole app is in the background, so switching between
		// the app's own activities keeps it visible.
		boolean isForeground = AppUtils.isAppInForeground(this);
		Logger.info("upload  nowTask:", isForeground+"");
		if (!isForeground && (mWindowManager != null)
				&& (!isCloseWindow)) 
		{
			Logger.info("upload  nowTask:", "mWindowManager!=null  execu");
			mWindowManager.removeView(mWindowLayout);
			isCloseWindow = true;
		}
	}

    public static void showNetChangeDialog()
    { 
    	// A new dialog is created on every call. Keeping it in m3GDialog lets
    	// getNetChangeDialogIsShowing query it.
    	m3GDialog  = new TwoButtonDialog(context);
    	m3GDialog.setContent(context.getString(R.string.dialog_hint_3g));
    	m3GDialog.setButtonTexts(
				context.getString(R.string.dialog_hint_3g_button1_text),
				context.getString(R.string.not_to_do));
    	m3GDialog.setPositiveListener(new UploadConfirmListener() );
    	m3GDialog.setNegativeListener(new DismissOnlyListener());
    	m3GDialog.show();
    }
    
    public static void showNetChangeDialogU() 
 	{
 		mNetChangeDg = new TwoButtonDialog(context);
 		mNetChangeDg.setContent(context.getString(R.string.upload_dialog_title));
 		mNetChangeDg.setButtonTexts(context.getString(R.string.dialog_go),
 				context.getString(R.string.fa_dialog_cancel));
 		mNetChangeDg.setPositiveListener(new UploadAnywayListener());
 		mNetChangeDg.setNegativeListener(new ClearDataDialogListener());
 		mNetChangeDg.show();
 	}
     
    /**
     * Sizes are sent as strings in the parameter map. A failure while building requestJson is only
     * printed, and the task still runs with whatever fields were set.
     */
    protected static void uploadVideoForBackground() 
 	{
 		HashMap<String, String> map = new HashMap<String, String>();
 		map.put("thumb-hash", mUploadVideoEntity.thumbHash);
 		map.put("thumb-size", "" + mUploadVideoEntity.imageSize);
 		map.put("video-hash", mUploadVideoEntity.videoHash);
 		map.put("video-size", "" + mUploadVideoEntity.videoSize);
 		try {
 			mUploadVideoEntity.requestJson = new JSONObject();
 			mUploadVideoEntity.requestJson.put("leo-session", mUploadVideoEntity.sessionId);
 			mUploadVideoEntity.requestJson.put("video-hash", mUploadVideoEntity.videoHash);
 			mUploadVideoEntity.requestJson.put("video-title", mUploadVideoEntity.description);
 			if(!(TextUtils.isEmpty(mUploadVideoEntity.location)))
 			{
 			  mUploadVideoEntity.requestJson.put("video-location", mUploadVideoEntity.location);
 			}
 			// category-id is added only when it is non-null and non-empty, and video-location only
 			// when it is non-empty.
 			if (mUploadVideoEntity.categoryId != null && mUploadVideoEntity.categoryId.length() > 0) {
 				mUploadVideoEntity.requestJson.put("category-id", mUploadVideoEntity.categoryId);
 			}
 			
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		BackgroundUploadTask uploadTask = new BackgroundUploadTask();
 		uploadTask.params = map;
 		// The task reports through the shared static handler, not through this activity.
 		uploadTask.handler = mUploadHandler;
 		uploadTask.uploadData = mUploadVideoEntity;
 		uploadTask.execute();
 	}
	


	@Override
	public void finish() {
		// Uses the static context, which may belong to a different activity from the one being
		// finished.
		AppUtils.hideSoftKeyboard( context);
		super.finish();
		
	}
	
	public boolean getNetChangeDialogIsShowing() {
		return m3GDialog!=null && m3GDialog.isShowing();
	}
	
	 
	protected void mainActivityCloseWindowView() {
		// Removes the window only while an upload runs and the window is attached, then marks it
		// detached so onResume can re-add it.
		if(isDoingUpload && !isCloseWindow )
		{
			mWindowManager.removeView(mWindowLayout);
			isCloseWindow = true;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
	}
	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume on the same static receiver.
		unregisterReceiver(mReceiver);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		// Re-attaches a window that onStop or mainActivityCloseWindowView detached while the
		// upload was still running.
		if(mWindowManager!=null&&isDoingUpload && isCloseWindow)
		{
			//显示试图
			mWindowManager.addView(mWindowLayout, wmParams);
			isCloseWindow = false;
		}
		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onStop() {
		//判断应用是不是已经最小化了，app切走到后台等于其它情况，执行不执行这里
		removeWindowView();
        super.onStop();
	}
	protected void showFpPopWindow()
	{
		
		if (!isDoingUpload) {
			isCloseWindow = false;
			isDoingUpload = true;
			// The layout is built and attached only when none exists. clearData sets it to null,
			// so a new upload gets a fresh window.
			if (mWindowLayout == null) {
				mWindowLayout = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.window_view,
								null);
				mLeoProgress = (LeoRoundProgress) mWindowLayout
						.findViewById(R.id.upload_progress);
				mStatusTx =(TextView) mWindowLayout.findViewById(R.id.upload_status_tx);

				// WindowManager is obtained from the application rather than from this activity.
				mWindowManager = (WindowManager) BuiBuiAplication.getInstance()
						.getSystemService(
								Context.WINDOW_SERVICE);

				wmParams = getWindowParams();

				mWindowManager.addView(mWindowLayout, wmParams);
				// Both progress values start at zero on a fresh window.
				mLeoProgress.setTowPercent(0f, 0f);
				
			}
		}
		
	}
}
