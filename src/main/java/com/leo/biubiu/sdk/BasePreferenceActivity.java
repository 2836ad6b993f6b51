/*
 * Gives PreferenceActivity subclasses the same hooks as BaseActivity: registration with the
 * application object on create, removal on destroy and SdkWrapper pause and resume reporting,
 * except that resume is reported before super.onResume.
 */
package com.leo.biubiu.sdk;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.leo.biubiu.BuiBuiAplication;

public class BasePreferenceActivity extends PreferenceActivity {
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
		SdkWrapper.onActivityResume(this);
		super.onResume();
	}
}
