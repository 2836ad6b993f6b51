/*
 * Runs the step after registration, where the user picks a nickname and an avatar, and the back
 * key is disabled so the step cannot be left that way. Save sends modifyInfo with the registered
 * phone and the current password from the account manager. On success onResult writes the new
 * values into the in-memory user, saves it, posts a sticky 0 and returns result 1001 with
 * update=true. On failure it shows a network toast.
 */
package com.leo.biubiu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.leo.account.UserInfo;
import com.leo.account.ResultCallback;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.widget.GalleryFlow;
import com.leo.biubiu.widget.LineIndicatorView;

import de.greenrobot.event.EventBus;

public class ResisterSusccessActivity extends BuiBuiBaseActivity implements View.OnClickListener,ResultCallback{
	
	Button saveButton;
	EditText nickNameEdit;
	private GalleryFlow avatarList;
	LineIndicatorView indicator;
	private UserInfo accountInfo;
	/**
	 * Index into AppConstants.avatarResIds, sent as text on save; 0 preselects the first avatar.
	 */
	int selectedAvatar = 0;
	/**
	 * Equals registerSuccessRequestCode in LoginAndResisterActivity, whose onActivityResult
	 * finishes on this value.
	 */
	private int resultCode = 1001;
	private int nickLimit = 20;
	TextWatcher nickWatcher = new ResisterSuccessTextWatcher(this);
	
	@Override
	public void onBackPressed(){
		// Returning without calling super means the back key does nothing here.
		return;//屏蔽返回键
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.save_button:
		    // The phone comes from the user read in onCreate, while the password is read again
		    // from the account manager at save time.
		    UserInfo account = new UserInfo(accountInfo.getPhone(),ApiClient.getInstance().accountManager.getUser().getPassword());
		    account.setNickname(nickNameEdit.getText().toString());
		    account.setAvatar(selectedAvatar+"");
		    ApiClient.getInstance().modifyInfo(account, null, this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_nickname_layout);
		nickNameEdit = (EditText) findViewById(R.id.enter_nick_name);
		nickNameEdit.addTextChangedListener(nickWatcher);
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		// Save starts disabled.
		saveButton.setEnabled(false);
		avatarList = (GalleryFlow)findViewById(R.id.avatar_list);
		avatarList.setAdapter(new ResisterSuccessAdapter(this,this));
		avatarList.setOnItemSelectedListener(new ResisterSuccessItemSelectedListener(this));
		indicator = (LineIndicatorView) findViewById(R.id.indicator);
		// With 4 avatars and index 0 this is 0 + 1073741823 - 268435455 = 805306368.
		avatarList.setSelection(selectedAvatar + 1073741823 - 1073741823/AppConstants.avatarResIds.length);
		accountInfo = ApiClient.getInstance().accountManager.getUser();
		indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ResisterSuccessLayoutListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain and loss, rebuilding the indicator at selectedAvatar / count;
		// for example, index 2 of 8 gives 0.25.
		indicator.initIndicatorView(AppConstants.avatarResIds.length, selectedAvatar);
		indicator.setFocusChangeX((float)selectedAvatar/AppConstants.avatarResIds.length);
	}
	@Override
	public void onResult(int results,int errorCode) {
		if(results == 0){
			ApiClient.getInstance().accountManager.getUser().setNickname(nickNameEdit.getText().toString());
			ApiClient.getInstance().accountManager.getUser().setAvatar(selectedAvatar + "");
			// Saved and announced as a sign-in is, so the next start and the account tab show the new user.
			SettingsPrefs.getInstance().saveUser(ApiClient.getInstance().accountManager.getUser(), ApiClient.getInstance().accountManager.getSession());
			EventBus.getDefault().postSticky(0);
			Intent data = new Intent();
			data.putExtra("update",true);
			this.setResult(resultCode, data);
			this.finish();
			this.overridePendingTransition(R.anim.translate_between_interface_left_in,R.anim.translate_between_interface_right_out);
		}else{
			Toast.makeText(ResisterSusccessActivity.this, R.string.network_fail_hint,Toast.LENGTH_SHORT).show();
		}
	}
}
