/*
 * Lets a signed-in user change nickname and avatar, starting from the stored account and the
 * avatar index parsed from it. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. onEvent refills the fields on event 0 while signed in and finishes on event 1. Save
 * sends modifyInfo with the edited values. onResult then either updates the in-memory user, saves
 * it with the session and returns result 1000 with update=true, or shows a toast chosen by the
 * error code. Code 6 also posts a sticky 1, which this activity's own onEvent receives and answers
 * by finishing.
 */
package com.leo.biubiu.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.account.UserInfo;
import com.leo.account.ResultCallback;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.setting.SettingsPrefs;
import com.leo.biubiu.widget.GalleryFlow;
import com.leo.biubiu.widget.LineIndicatorView;

import de.greenrobot.event.EventBus;

public class UserInfoEditActivity extends BuiBuiBaseActivity implements View.OnClickListener,ResultCallback{
	
	private ImageView backButton;
	private TextView changePasswordLink;
	Button saveButton;
	EditText nickNameEdit;
	private GalleryFlow avatarList;
	LineIndicatorView indicator;
	private UserInfo accountInfo;
	/**
	 * Index into AppConstants.avatarResIds, parsed from the account in onCreate and onEvent and
	 * sent as the avatar text on save.
	 */
	int selectedAvatar = 0;
	private boolean initialized = false;
	/**
	 * Same value as finishRequestCode in LoginAndResisterActivity.
	 */
	private int resultCode = 1000;
	private int nickLimit = 20;
	private TextWatcher nickWatcher = new UserInfoEditTextWatcher(this);
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_button:
			this.finish();
			// No enter animation for the screen below; this one slides down as it closes.
			this.overridePendingTransition(0, R.anim.translate_between_interface_down_out);
			break;
		case R.id.enter_changepassword:
			Intent intent = new Intent(this,ChangePasswordActivity.class);
			this.startActivity(intent);
			break;
		case R.id.save_button:
		    // Phone and password come from the account read in onCreate or refreshed by onEvent;
		    // only the nickname and avatar change.
		    UserInfo account = new UserInfo(accountInfo.getPhone(),accountInfo.getPassword());
		    account.setNickname(nickNameEdit.getText().toString());
		    account.setAvatar(selectedAvatar+"");
		    ApiClient.getInstance().modifyInfo(account, "", this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SdkWrapper.addEvent(BuiBuiAplication.getInstance(), "edit_account", "");
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.user_edit_layout);
		this.backButton = (ImageView) findViewById(R.id.back_button);
		this.backButton.setOnClickListener(this);
		changePasswordLink = (TextView) findViewById(R.id.enter_changepassword);
		changePasswordLink.setOnClickListener(this);
		nickNameEdit = (EditText) findViewById(R.id.enter_nick_name);
		if(ApiClient.getInstance().isLoggedIn()){
			nickNameEdit.setText(ApiClient.getInstance().accountManager.getUser().getNickname());
		}
		nickNameEdit.addTextChangedListener(nickWatcher);
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);
		avatarList = (GalleryFlow)findViewById(R.id.avatar_list);
		avatarList.setAdapter(new UserInfoEditAdapter(this,this));
		avatarList.setOnItemSelectedListener(new UserInfoEditItemSelectedListener(this));
		indicator = (LineIndicatorView) findViewById(R.id.indicator);
		accountInfo = ApiClient.getInstance().accountManager.getUser();
		// The stored avatar may carry single quotes, which are removed before parsing, so "'3'"
		// becomes 3. Text that is still not a number makes parseInt throw NumberFormatException,
		// and onCreate fails.
		selectedAvatar = Integer.parseInt(accountInfo.getAvatar().replace("'", ""));
		// With 4 avatars and index 3 this is 3 + 1073741823 - 268435455 = 805306371.
		avatarList.setSelection(selectedAvatar + 1073741823 - 1073741823/AppConstants.avatarResIds.length);
		nickNameEdit.setText(accountInfo.getNickname());
    	// Places the cursor at the end of the nickname.
    	nickNameEdit.setSelection(accountInfo.getNickname().length());
		indicator.getViewTreeObserver().addOnGlobalLayoutListener(new UserInfoEditLayoutListener(this));
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEvent(Integer event){
    	// Event 0 is posted after a sign-in or a profile save elsewhere; the account is read again
    	// and the gallery and nickname are refilled.
    	if(event==0&&ApiClient.getInstance().isLoggedIn()){
    		accountInfo = ApiClient.getInstance().accountManager.getUser();
    		accountInfo = ApiClient.getInstance().accountManager.getUser();
    		selectedAvatar = Integer.parseInt(accountInfo.getAvatar().replace("'", ""));
    		avatarList.setSelection(selectedAvatar + 1073741823 - 1073741823/AppConstants.avatarResIds.length);
    		nickNameEdit.setText(accountInfo.getNickname());
        	nickNameEdit.setSelection(accountInfo.getNickname().length());
    	}else if(event==1){
    		this.finish();
    	}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain and loss, rebuilding the indicator from the avatar count and
		// placing it at selectedAvatar / count; for example, index 2 of 8 gives 0.25.
		indicator.initIndicatorView(AppConstants.avatarResIds.length, selectedAvatar);
		indicator.setFocusChangeX((float)selectedAvatar/AppConstants.avatarResIds.length);
	}
	@Override
	public void onResult(int results,int code) {
		if(results == 0){
			ApiClient.getInstance().accountManager.getUser().setNickname(nickNameEdit.getText().toString());
			ApiClient.getInstance().accountManager.getUser().setAvatar(selectedAvatar + "");
			SettingsPrefs.getInstance().saveUser(ApiClient.getInstance().accountManager.getUser(), ApiClient.getInstance().accountManager.getSession());
			Intent data = new Intent();
			data.putExtra("update",true);
			this.setResult(resultCode, data);
			this.finish();
			this.overridePendingTransition(R.anim.alpha_in, R.anim.translate_between_interface_down_out);
		}else if(code == 5){
			Toast.makeText(UserInfoEditActivity.this, R.string.old_password_error,Toast.LENGTH_SHORT).show();
		}else if(code == 6){
			EventBus.getDefault().postSticky(1);
			Toast.makeText(UserInfoEditActivity.this, R.string.account_invalid,Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(UserInfoEditActivity.this, R.string.save_fail,Toast.LENGTH_SHORT).show();
		}
	}
}
