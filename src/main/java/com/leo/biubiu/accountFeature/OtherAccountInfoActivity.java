/*
 * Profile screen for another user, built from the avatar index, nickname and id passed in the
 * launching intent. It requests that user's statistics through ApiClient with a null session and
 * the user id, and AccountInfoCallback receives the reply. Three entries open the published-video,
 * biu and favorites screens for the same user; passing the id under sessionIdKey is what switches
 * MyRleaseActivity and MyfavoriteActivity into their other-user mode. The biu screen is opened for
 * a result, and result code 1000 triggers a fresh statistics request.
 */
package com.leo.biubiu.accountFeature;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.callback.ResultCallback;
import com.leo.api.request.ApiClient;

public class OtherAccountInfoActivity extends BuiBuiBaseActivity implements
        View.OnClickListener {
    private ImageView avatarView;
    private TextView nicknameText;
    private String avatarIndex;
    private String nickname;
    TextView publishCountText;
    TextView biuCountText;
    TextView favoriteCountText;
    /**
     * Result code from the screen opened for a result that makes onActivityResult reload the
     * statistics.
     */
    private int reloadResultCode = 1000;
    com.leo.biubiu.data.ValueTriple userInfo;
    private String userId;

    public OtherAccountInfoActivity() {

    }

    private ResultCallback requestCallback = new AccountInfoCallback(this);

    private void loadUserInfo() {
        ApiClient.getInstance().requestVideoCategoryStat(requestCallback, null, userId);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;

            case R.id.other_publish_lyt:
                intent = new Intent(this, MyRleaseActivity.class);
                intent.putExtra(com.leo.biubiu.AppConstants.sessionIdKey, userId);
                intent.putExtra(com.leo.biubiu.AppConstants.nicknameKey, nickname);
                startActivity(intent);
                break;

            // This is the only entry started for a result, with request code 0, and the only one
            // that also receives the avatar index.
            case R.id.other_biued_lyt:
                intent = new Intent(this, MyBiuVideoActivity.class);
                intent.putExtra(com.leo.biubiu.AppConstants.avatarKey, avatarIndex);
                intent.putExtra(com.leo.biubiu.AppConstants.sessionIdKey, userId);
                intent.putExtra(com.leo.biubiu.AppConstants.nicknameKey, nickname);
                startActivityForResult(intent, 0);
                break;

            case R.id.other_favo_lyt:
                intent = new Intent(this, MyfavoriteActivity.class);
                intent.putExtra(com.leo.biubiu.AppConstants.sessionIdKey, userId);
                intent.putExtra(com.leo.biubiu.AppConstants.nicknameKey, nickname);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_account_activity);
        Intent intent = getIntent();
        avatarIndex = intent.getStringExtra(com.leo.biubiu.AppConstants.avatarKey);
        nickname = intent.getStringExtra(com.leo.biubiu.AppConstants.nicknameKey);
        userId = intent.getStringExtra(com.leo.biubiu.AppConstants.sessionIdKey);
        avatarView = (ImageView) findViewById(R.id.other_thumb_img);
        nicknameText = (TextView) findViewById(R.id.other_nickname_tx);
        findViewById(R.id.back_lyt).setOnClickListener(this);
        findViewById(R.id.other_publish_lyt).setOnClickListener(this);
        findViewById(R.id.other_biued_lyt).setOnClickListener(this);
        findViewById(R.id.other_favo_lyt).setOnClickListener(this);
        publishCountText = (TextView) findViewById(R.id.other_publishcount_tx);
        biuCountText = (TextView) findViewById(R.id.other_builed_publishcount_tx);
        favoriteCountText = (TextView) findViewById(R.id.other_favo_publishcount_tx);
        // The avatar string is parsed as an index into AppConstants.avatarResIds, so "2" picks the
        // third drawable; it must be a decimal number within that array's bounds.
        if (!TextUtils.isEmpty(avatarIndex)) {
            avatarView.setImageResource(com.leo.biubiu.AppConstants.avatarResIds[Integer.valueOf(avatarIndex).intValue()]);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        }
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any other result code, including a cancelled screen, leaves the displayed statistics as they
     * are.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == reloadResultCode) {
            loadUserInfo();
        }
    }
}
