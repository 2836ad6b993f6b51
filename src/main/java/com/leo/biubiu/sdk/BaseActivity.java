/*
 * Base activity that adds itself to the application object's activity list on create and removes
 * itself on destroy. It reports pause and resume to the analytics SDKs through SdkWrapper.
 */
package com.leo.biubiu.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.leo.biubiu.BuiBuiAplication;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BuiBuiAplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		BuiBuiAplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		SdkWrapper.onActivityPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkWrapper.onActivityResume(this);
	}
}
