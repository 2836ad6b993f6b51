/*
 * Lets a signed-in user change their password. The save button sends the typed old password and
 * the new one through ApiClient.modifyInfo, and the answer comes back in onResult. On success,
 * onResult stores the new password, persists the user with the session and finishes. From onCreate
 * to onDestroy the activity is registered on the default EventBus, and onEvent either refreshes
 * the shown user or closes the screen.
 */
package com.leo.biubiu.login;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.account.ResultCallback;
import com.leo.account.UserInfo;
import com.leo.api.request.ApiClient;
import com.leo.biubiu.AppConstants;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.setting.SettingsPrefs;

import de.greenrobot.event.EventBus;

public class ChangePasswordActivity extends BuiBuiBaseActivity implements
		View.OnClickListener, ResultCallback {

	private ImageView backButton;
	TextWatcher textWatcher = new ChangePasswordTextWatcher(this);

	private UserInfo user;

	private ImageView avatarView;
	private TextView nickNameView;

	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	Button saveButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.save_button:
			// The request user carries the current user's phone and the old password as typed.
			// Nickname and avatar are copied over, so modifyInfo gets them unchanged, and the new
			// password is passed as a separate argument.
			UserInfo saveUser = new UserInfo(user.getPhone(), oldPasswordEdit.getText().toString());
			saveUser.setNickname(user.getNickname());
			saveUser.setAvatar(user.getAvatar());
			ApiClient.getInstance().modifyInfo(saveUser, newPasswordEdit.getText().toString(), ChangePasswordActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		setContentView(R.layout.change_password_layout);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		user = ApiClient.getInstance().accountManager.getUser();
		
		avatarView = (ImageView) findViewById(R.id.avatar);
		// Single quotes are stripped from the avatar string before it is parsed as an index, so
		// "'3'" becomes 3 and selects avatarResIds[3].
		int index = Integer.parseInt(user.getAvatar().replace("'", ""));
		avatarView.setImageResource(AppConstants.avatarResIds[index]);
		
		nickNameView = (TextView) findViewById(R.id.nick_name);
		nickNameView.setText(user.getNickname());
		
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		oldPasswordEdit.addTextChangedListener(textWatcher);
		newPasswordEdit.addTextChangedListener(textWatcher);

		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		// Saving starts disabled, and one watcher built with this activity is attached to both
		// password fields.
		saveButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(Integer event) {
		// Event 0 refreshes only while ApiClient reports a login: it reloads the user, redraws
		// avatar and nickname, and clears both password fields. Event 1 closes the screen.
		if (event == 0 && ApiClient.getInstance().isLoggedIn()) {
			user = ApiClient.getInstance().accountManager.getUser();
			user = ApiClient.getInstance().accountManager.getUser();
			int index = Integer.parseInt(user.getAvatar().replace("'", ""));
			avatarView.setImageResource(AppConstants.avatarResIds[index]);
			nickNameView.setText(user.getNickname());
			oldPasswordEdit.setText("");
			newPasswordEdit.setText("");
		} else if (event == 1){
			finish();
		}
	}

	@Override
	public void onResult(int errCode, int sErrCode) {
		if (errCode == 0) {
			// The in-memory user gets the new password before SettingsPrefs saves it with the
			// current session, so the persisted copy holds the password just sent.
			ApiClient.getInstance().accountManager.getUser().setPassword(newPasswordEdit.getText().toString());
			SettingsPrefs.getInstance().saveUser(ApiClient.getInstance().accountManager.getUser(), ApiClient.getInstance().accountManager.getSession());
			finish();
			Toast.makeText(this, R.string.change_password_success, Toast.LENGTH_SHORT).show();
		} else if (sErrCode == 5) {
			Toast.makeText(this, R.string.old_password_error, Toast.LENGTH_SHORT).show();
		} else if (sErrCode == 6) {
			// Posting 1 reaches this activity's own onEvent, which finishes it, as well as any
			// other registered subscriber. Because it is sticky, the event is also kept for later
			// sticky subscribers.
			EventBus.getDefault().postSticky(1);
			Toast.makeText(this, R.string.account_invalid, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.change_password_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
