/*
 * Runs the screen shown after a recording: it grabs a frame near one second into the recorded
 * video as a PNG thumbnail, shows it, and lets the user tag up to three categories from a cached
 * list, type a description and pick an address. The send button is enabled only while the
 * description is non-empty and at least one category is selected; these are tracked by isInput and
 * isSelectType. Sending first validates login, categories, description and file sizes into the
 * upload entity, then uploads straight away on Wi-Fi or after a mobile-data prompt, and finishes.
 * Category views use their position in categories as their view id, and AppConstants static fields
 * carry the cached category's selection and one-time hints across screens. onCreate must write the
 * snapshot before initView displays it.
 */
package com.leo.biubiu.video.recorder.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.SuccessCallback;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.UploadVideoEntity;
import com.leo.biubiu.dialog.OneButtonDialog;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.login.LoginAndResisterActivity;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UploadVideoActivity extends BuiBuiBaseActivity {
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private View videoImgView;
	private ImageView mVideoImg; //视频快照
	private int inTypeId = 1;
	private String mImgPath = null;
	private String mVideoPath = null;
	EditText mDescriptionEdittx; //视频描述
	private FlowLayout mSelectedLyt; //已选的分类
	private View mSelectAddressLyt;
	/**立即上传*/
	TextView mSendTx;
	/**
	 * Sent to the address picker as the "str" extra and replaced by the picker's result in
	 * onActivityResult.
	 */
	String selectedAddress = "";

	TextView mInputcountTx;
	private TextView mNowaddressTx;
	/**
	 * Raw list of CategoryInfo. Positions must match the ids of the tag views, so entries are
	 * never removed once views exist.
	 */
	List categories=new ArrayList();

	private String mSessionId;
	private TwoButtonDialog mNetChangeDialog;
	private OneButtonDialog locationOffDialog;
	/**
	 * Both flags must be true for the send button to be enabled.
	 */
	boolean isInput=false;
	boolean isSelectType=false;

	private void initIntent() {
	}

	/**
	 * 初始化控件及监听
	 */
	private void initView() {
		videoImgView=findViewById(R.id.top_lyt);
		ViewGroup.LayoutParams layoutParams = videoImgView.getLayoutParams();
		int winwidth=AppUtils.getScreenWidth(UploadVideoActivity.this);
		// The height is half the screen width less 15dp, plus 20dp, times 0.66. For example,
		// with a width of 1080, 15dp = 45px and 20dp = 60px: (1035 / 2 = 517, integer division) +
		// 60 = 577, and 577 * 0.66 = 380.82, giving 380.
		layoutParams.height = (int) (((winwidth -(AppUtils.dpToPxWithContext(this, 15)))/2+AppUtils.dpToPxWithContext(this, 20))*0.66);
		videoImgView.setLayoutParams(layoutParams);
		mSelectedLyt=(FlowLayout)findViewById(R.id.up_selectedtypes_lyt);

		findViewById(R.id.back_lyt).setOnClickListener(mOnclick);
		mVideoImg = (ImageView) findViewById(R.id.up_img);
		mDescriptionEdittx = (EditText) findViewById(R.id.up_edit_tx);
		mSelectAddressLyt = findViewById(R.id.up_addin);
		mSendTx = (TextView) findViewById(R.id.up_sendvideo_tx);
		mInputcountTx = (TextView) findViewById(R.id.up_input_count_tx);
		mNowaddressTx=(TextView) findViewById(R.id.up_nowaddress_tx);


		mDescriptionEdittx.addTextChangedListener(descriptionWatcher);

		mSendTx.setOnClickListener(mOnclick);
		mSelectAddressLyt.setOnClickListener(mOnclick);

		// mImgPath is a plain file path, so the file scheme is prefixed for the image loader. The
		// file must already hold the snapshot written in onCreate.
		mImageLoader.displayImage("file://" + mImgPath, mVideoImg);
	}

	/**
	 * 初始化分类
	 */
	private void initType() {
		int index=0;
		if(categories!=null){
			// The cached recorder category is inserted at position 0 with view id 0, and the loop
			// then starts at 1. Any later entry with the same id is skipped but still keeps its
			// position. For example, [A,B,C] with cached B becomes [B,A,B,C], with views for ids
			// 0(B), 1(A) and 3(C).
			if(AppConstants.recorderCategory!=null){ //缓存
				// The cached category is preselected only if it was left selected last time, as
				// recorded in cachedCategorySelected.
				if(AppConstants.cachedCategorySelected){
					AppConstants.recorderCategory.selected=true;
				}
				addItem(AppConstants.recorderCategory,0);
				categories.add(0,AppConstants.recorderCategory);
				index=1;
			}
			for (int i=index;i<categories.size();i++){
				final CategoryInfo info=(CategoryInfo) categories.get(i);
				// 把缓存类型 过滤掉显示
				if(AppConstants.recorderCategory==null || !info.id.equals(AppConstants.recorderCategory.id)){
					addItem(info,i);
				}
			}
			// At this point isInput is still false unless text has already arrived, so the button
			// normally stays disabled until a description is typed.
			mSendTx.setEnabled(isSendButtenEnable());
		}
	}

	int selectCount=0;
	private int marginByTx = 0;
	/**
	 * 添加选中分类
	 * @param info
	 * @param index
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	private void addItem(CategoryInfo info,int index){
	// The 15dp margin is converted once and reused for every tag.
	if(marginByTx == 0) {
		marginByTx = AppUtils.dpToPxWithContext(this, 15);
	}
	final TextView txview=new TextView(this);
	// The view id doubles as the item's position in categories. mTypeOnclick reads it back with
	// getId() to find the CategoryInfo, so ids must stay equal to list positions.
	txview.setId(index);
	txview.setTag(info.id);
	txview.setText(info.name);
	txview.setSingleLine(true);
	txview.setEllipsize(TextUtils.TruncateAt.MIDDLE);
	// Preselected tags count toward selectCount and the three-tag cap, and they satisfy the
	// category condition for sending.
	if (info.selected) {
		txview.setBackgroundResource(mTypeSelect);
		txview.setTextColor(getResources().getColor(mTypeSelectTxColor));
		isSelectType=true;
		selectCount++;
	} else{
		txview.setBackgroundResource(mTypeUnselect);
		txview.setTextColor(getResources().getColor(mTypeUnselectTxColor));
	}
	txview.setGravity(Gravity.CENTER_VERTICAL);
	ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPxWithContext(this, 20));
	// Only the left and bottom margins are set, which spaces the tags inside the FlowLayout.
	params.setMargins(marginByTx, 0, 0, marginByTx);
	txview.setPaddingRelative(10, 0, 10, 0);
	txview.setOnClickListener(mTypeOnclick);
	mSelectedLyt.addView(txview,params);
	}
	int mTypeSelect=R.drawable.upload_typeselect;
	int mTypeUnselect=R.drawable.upload_typeunselect;
	int mTypeSelectTxColor=R.color.upload_typeselect;
	int mTypeUnselectTxColor=R.color.up_selectaddress;
	private View.OnClickListener mTypeOnclick=new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			clearFocus();// 分类按钮点击 夺去焦点 
			TextView txview=(TextView) v;
			int index=txview.getId();
			final CategoryInfo info=(CategoryInfo) categories.get(index);
			if (info.selected) {
				// Position 0 is the cached category only when recorderCategory is set. Its state is
				// mirrored into cachedCategorySelected, which initType reads to preselect it next
				// time.
				if (index == 0 && AppConstants.recorderCategory!=null) {
					AppConstants.cachedCategorySelected=false;
				}
				txview.setBackgroundResource(mTypeUnselect);
				txview.setTextColor(getResources().getColor(mTypeUnselectTxColor));
				info.selected=false;
				// selectCount follows the number of selected tags. isSelectType drops to false
				// only when it reaches zero, which disables sending.
				selectCount--;
				if (selectCount==0) {
					isSelectType=false;
				}

			} else if (isFull(categories)) {
				AppUtils.showToast(getString(R.string.upload_type_maxlength));
			} else {
				if (index == 0 && AppConstants.recorderCategory!=null) {
					AppConstants.cachedCategorySelected=true;
				}
				txview.setBackgroundResource(mTypeSelect);
				txview.setTextColor(getResources().getColor(mTypeSelectTxColor));
				info.selected=true;
				isSelectType=true;
				selectCount++;
			}
			// setBackgroundResource can replace padding with the drawable's own, so the 10px side
			// padding is set again.
			txview.setPaddingRelative(10, 0, 10, 0);
			mSendTx.setEnabled(isSendButtenEnable());
		}
	};
	/**
	 * 判断是否超过3种分类上传
	 * @param list
	 * @return
	 */
	final boolean isFull(List list) {
		// Counts every selected entry in the list, including the cached category at position 0.
		// The result is true at three or more.
		int count=0;
		for (CategoryInfo info : (List<CategoryInfo>)list) {
			if (info.selected) {
				count++;
			}
		}
		if(count>=3) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns true when nothing is selected, including when the list is empty.
	 */
	private boolean isUploadTypeNull(){
		for(CategoryInfo info:(List<CategoryInfo>)categories){
			if(info.selected) {
				return false;
			}
		}
		return true;
	}

	TwoButtonDialog mTowButtonDialog;
	@Override
	public void onBackPressed() {
		// Back does not finish directly; it goes through the discard confirmation.
		showDialog();
	}
	final void showDialog() {
		// The dialog is built once and reused on later back presses.
		if (mTowButtonDialog == null) {
			mTowButtonDialog = new TwoButtonDialog(this);
			mTowButtonDialog.setContent(getString(R.string.cancel_video));
			mTowButtonDialog.setButtonTexts(getString(R.string.fa_dialog_cancel),
					getString(R.string.dialog_sure));
			mTowButtonDialog.setIcon(R.drawable.dialog_icon_2);
			// The positive listener only closes the dialog and keeps the form. The negative
			// listener returns to the recorder and finishes this screen.
			mTowButtonDialog.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTowButtonDialog.dismiss();
				}
			});
			mTowButtonDialog.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTowButtonDialog.dismiss();
					Intent intent=new Intent(UploadVideoActivity.this,FFmpegRecorderActivity.class);
					startActivity(intent);
					UploadVideoActivity.this.finish();
				}
			});
		}
		mTowButtonDialog.show();
	}
	private View.OnClickListener mOnclick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_lyt: {
					showDialog();
					break;
				}
				case R.id.up_sendvideo_tx: {
					clearFocus();
					boolean isReady = checkUploadResource();
					if(isReady){
						// Wi-Fi uploads without asking. On other networks, connectivity is checked
						// first, and the prompt appears only while showNetChangeHint is true;
						// confirming the prompt clears that flag, so later uploads skip it.
						if(mNetworkType==ConnectivityManager.TYPE_WIFI){
							executeUpload();
						} else{
							boolean isAvalilable = AppUtils.isNetworkAvailable(UploadVideoActivity.this);
							if(isAvalilable){
								if(AppConstants.showNetChangeHint){
									showNetChangeDialogUA();
								} else{
									executeUpload();
								}
							} else{
								AppUtils.showToast(getString(R.string.network_fail_hint));
							}
						}
					}

					break;
				}
				case R.id.up_addin: { //选择地址
					// Without location permission, only an informational dialog is shown, and its
					// callback does nothing.
					boolean hasPermission = AppUtils.hasLocationPermission(UploadVideoActivity.this);
					if(hasPermission){ // 显示坐标内容
						Intent intent = new Intent(UploadVideoActivity.this, SelectAzimuthActivity.class);
						intent.putExtra("str",selectedAddress);
						// The chosen address comes back through onActivityResult under
						// locationRequestCode.
						startActivityForResult(intent, AppConstants.locationRequestCode);
					} else{
						showLocationOffDialog(UploadVideoActivity.this, new SuccessCallback() {
							@Override
							public void checkSuccess(String baseJson, JSONArray array) {
							}
						});
					}
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * 上传前参数检测
	 */
	final boolean checkUploadResource(){
		// The entity is created lazily and reused across send attempts, so fields from an earlier
		// attempt are overwritten.
		if(mUploadVideoEntity==null){
			mUploadVideoEntity=new UploadVideoEntity();
		}
		String sessionId=null;
		// mSessionId is read again here, so a sign-in made after the form opened counts. Without it
		// the user goes to login and nothing is uploaded.
		mSessionId = ApiClient.getInstance().getSessionId();
		if(mSessionId==null){	
			/**未登录，跳转登录界面 */
			Intent intent=new Intent(this,LoginAndResisterActivity.class);
			intent.putExtra(AppConstants.mainPositionKey, 2);
			startActivity(intent);
			return false;
		} else {
			sessionId = ApiClient.getInstance().getSessionId();
			mUploadVideoEntity.sessionId=sessionId;
			// Checks run in order: login, categories present, at least one selected, non-empty
			// trimmed description, then file sizes. The first failure shows a toast, or opens
			// login, and returns false.
			if(categories==null||categories.size()==0){
				AppUtils.showToast(getString(R.string.upload_type_noexists));
				return false;
			}
			if (isUploadTypeNull()) {
				AppUtils.showToast(getString(R.string.upload_type_nonal));
				return false;
			}
			mUploadVideoEntity.description=mDescriptionEdittx.getText().toString().trim();
			description=mUploadVideoEntity.description;
			if (AppUtils.isEmptyString(mUploadVideoEntity.description)) {
				AppUtils.showToast("请输入视频描述");
				return false;
			}
			mUploadVideoEntity.location=mNowaddressTx.getText().toString().trim();

			// Hashes and sizes are read from the files at send time, after the snapshot has been
			// written.
			mUploadVideoEntity.thumbHash = AppUtils.getFileSha1(mImgPath);
			mUploadVideoEntity.videoHash = AppUtils.getFileSha1(mVideoPath);
			mUploadVideoEntity.imageSize = getFileLength(mImgPath);
			mUploadVideoEntity.videoSize = getFileLength(mVideoPath);
			mUploadVideoEntity.imagePath=mImgPath;
			mUploadVideoEntity.videoPath=mVideoPath;
			mUploadVideoEntity.fileSize=mUploadVideoEntity.imageSize+mUploadVideoEntity.videoSize;

			// Either file under 300 bytes is rejected. This includes a missing file, for which
			// getFileLength returns 0, and a snapshot file left empty when no frame could be read.
			if (mUploadVideoEntity.imageSize < 300 || mUploadVideoEntity.videoSize < 300) {
				AppUtils.showToast(getString(R.string.file_error)); //文件异常
				return false;
			}
			// At least one category is known to be selected here, so the array is non-null unless
			// every selected id is empty.
			mUploadVideoEntity.categoryId=getVideoType();
			return true;
		}
	}

	/**
	 * 关闭软键盘并清除输入框焦点
	 */
	final void clearFocus(){
		AppUtils.hideSoftKeyboard(this);// 关闭软键盘
		mDescriptionEdittx.clearFocus();
		// Focus is moved onto the counter TextView, made focusable for this purpose, so the
		// description field stays unfocused after the keyboard hides.
		if(!mInputcountTx.isFocused()){
			mInputcountTx.setFocusable(true);
			mInputcountTx.setFocusableInTouchMode(true);
			mInputcountTx.requestFocus();
			mInputcountTx.requestFocusFromTouch();
		}
	}

	/**
	 * 截取视频帧，将截图存入文件
	 * @param videopath
	 * @param imgpath
	 * @return
	 */
	@SuppressLint("NewApi")
	private String getVideoSnapshot(String videopath,String imgpath){
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
	    	retriever.setDataSource(videopath);
	    	// The time is in microseconds, so this asks for the sync frame closest to one second.
	    	bitmap = retriever.getFrameAtTime(1000000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	    } catch (IllegalArgumentException ex) {
	    	// 取帧失败，bitmap 保持为 null
	    } catch (RuntimeException ex) {
	    	// 取帧失败，bitmap 保持为 null
	    } finally {
	    	try{
	    		if (retriever != null) {
	    			retriever.release();
	    		}
	    	}catch(Exception ex){
	    		// 释放失败时忽略
	    	}
   		}
	    // The file is opened and flushed even when bitmap is null, which leaves an empty file that
	    // fails the size check on send.
	    File myCaptureFile=new File(imgpath);
	    try {
	    	FileOutputStream fos = new FileOutputStream(myCaptureFile);
	    	if (bitmap != null) {
	    		bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
	    	}
            fos.flush();
	        fos.close();
        } catch (FileNotFoundException e) {
     	   e.printStackTrace();
	    } catch (IOException e) {
     	   e.printStackTrace();
	    }
		if(bitmap!=null){
			// The bitmap is recycled only after it has been written to the file.
			bitmap.recycle();
		}
	    // Returns the same path it received; onCreate ignores the return value.
	    return imgpath;
	}
	/**
	 * 初始化图片加载器
	 */
	private void initImageLoder(){
		// The default snapshot drawable covers loading, failure and empty URIs. RGB_565 halves
		// memory per pixel compared with ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_snapshot)
				.showImageOnFail(R.drawable.default_snapshot)
				.showImageForEmptyUri(R.drawable.default_snapshot).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		 mImageLoader= ImageLoader.getInstance();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on the background clears focus and hides the keyboard before normal handling.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {		
		    clearFocus();// 分类界面点击
		} 
		return super.onTouchEvent(event);
	}
	private TextWatcher descriptionWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String input = mDescriptionEdittx.getText().toString();
			try {
				// Leading spaces are stripped by resetting the text. setText fires this watcher
				// again, and the counter and flags are then updated in the else branch of that
				// second pass.
				if (!TextUtils.isEmpty(input)&&input.substring(0,1).equals(" ") && input.length()>0) {

					String str = AppUtils.removeSpaces(input);
					if(str.length()>0){
						mDescriptionEdittx.setText(str);
						mDescriptionEdittx.setSelection(str.length());
					}else{
						mDescriptionEdittx.setText("");
						mDescriptionEdittx.setSelection(0);
					}
				} else{
					// Newlines are removed the same way. The rest of this pass uses the cleaned
					// text, so "abc\n" gives a count of 3.
					if(input.contains("\n")){
						input = AppUtils.removeNewlines(input);
						if(TextUtils.isEmpty(input)){
							mDescriptionEdittx.setText("");
							mDescriptionEdittx.setSelection(0);
						} else{
							mDescriptionEdittx.setText(input);
							mDescriptionEdittx.setSelection(input.length());
						}
					}
					int count = input.length();
					// Only a length of exactly 50 turns the counter red; every other length uses
					// the normal color.
					if (count==50) {
						mInputcountTx.setTextColor(getResources().getColor(
								android.R.color.holo_red_light));
					} else {
						mInputcountTx.setTextColor(getResources().getColor(
								R.color.up_selectaddress));
					}
					mInputcountTx.setText(count + "");
					// isInput follows the cleaned length. Trailing spaces still count here,
					// although checkUploadResource trims them before its own check.
					if (count==0) {
						isInput = false;				
					} else {
						isInput = true;
					}
					mSendTx.setEnabled(isSendButtenEnable());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	final boolean isSendButtenEnable() {
		return isInput&&isSelectType;
	}

	//----------弹出网络不匹配dialog
	final void showNetChangeDialogUA() {
		// A new dialog is built on every call rather than reused.
		mNetChangeDialog = new TwoButtonDialog(context);
		mNetChangeDialog.setContent(context.getString(R.string.upload_dialog_title));
		mNetChangeDialog.setButtonTexts(context.getString(R.string.dialog_go),
				context.getString(R.string.fa_dialog_cancel));
		mNetChangeDialog.setPositiveListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The static flag is cleared, so this prompt is not shown again for later uploads.
				AppConstants.showNetChangeHint = false;
				executeUpload();
			}
		});
		mNetChangeDialog.setNegativeListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mNetChangeDialog.show();
	}

	private int getFileLength(String path) {
		int length=0;
		InputStream in=null;
		try {
			in=new FileInputStream(path);
			// available() on a freshly opened file stream is used as its length. 0 is returned if
			// the file cannot be opened or read.
			length=in.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return length;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_video);
		// The output paths come from Util. The snapshot is extracted from the video path into the
		// image path before initView loads it.
		mImgPath= Util.createImagePath();
		mVideoPath= Util.createFinalPath();
		mImageLoader = ImageLoader.getInstance();

		mSessionId = ApiClient.getInstance().getSessionId();
		// addAll copies only references, so selection changes made here set flags on the same
		// CategoryInfo objects held in cachedList.
		categories.addAll(AppConstants.cachedList);
		initImageLoder();
		getVideoSnapshot(mVideoPath,mImgPath);
		initView();
		//初始化分类
		if(categories!=null){
			initType();
		}
		// The toast appears when the recorder saved the video locally; finish resets this flag.
		if(AppConstants.videoSavedLocally){
			AppUtils.showToast(getString(R.string.video_saveed_localhost));
		}
	}
	@Override
	public void finish() {
		// The flag is cleared on every way out of this screen, so the toast shows only once per
		// saved recording.
		AppConstants.videoSavedLocally=false;
		super.finish();
	}

	/**
	 * 执行上传
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	final void executeUpload() {
		// The event is logged, the popup shown and the background upload started, and only then is
		// RESULT_OK set and the screen finished.
		SdkWrapper.addEvent(this, "video", "video_publish");
		showFpPopWindow();
		uploadVideoForBackground();
		setResult(Activity.RESULT_OK,new Intent());
		finish();
	}

	@SuppressWarnings("unchecked")
	public void showLocationOffDialog(Activity activity, final SuccessCallback callback) {
		locationOffDialog = new OneButtonDialog(activity);

		locationOffDialog.setContent(activity.getString(R.string.cannot_opengps));
		locationOffDialog.setButtonText(activity.getString(R.string.dialog_sure));
		locationOffDialog.setButtonWidth(AppUtils.dpToPxWithContext(activity, 200));

		locationOffDialog.setButtonBackground(R.drawable.dialog_button2_selector);
		locationOffDialog.setIcon(R.drawable.dialog_icon_2);
		locationOffDialog.setButtonTextColorRes(R.color.input_white);
		locationOffDialog.setButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(callback != null){
					callback.checkSuccess(null,null);
				}
				dialog.dismiss();
			}
		});
		locationOffDialog.show();
	}
	/**
	 * Builds a JSONArray of the selected category ids and skips empty ids. It returns null when
	 * nothing is selected, so two selected tags with ids "3" and "7" give ["3","7"].
	 */
	public JSONArray getVideoType() {
		JSONArray array=null;
		for (CategoryInfo info : (List<CategoryInfo>)categories) {
			if (info.selected) {
				if(array==null){
					array=new JSONArray();
				}
				try {
					if(!TextUtils.isEmpty(info.id)){
						array.put(info.id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return array;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.locationRequestCode && resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra(AppConstants.geoResultKey);
			// A missing extra becomes an empty string. selectedAddress is sent back to the picker on
			// the next open.
			selectedAddress = address==null? "" : address;
			mNowaddressTx.setText(selectedAddress);
		}
	}
}
