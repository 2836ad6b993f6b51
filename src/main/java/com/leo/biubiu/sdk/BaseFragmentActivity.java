/*
 * Gives FragmentActivity subclasses the same hooks as BaseActivity: registration with the
 * application object on create, removal on destroy, and SdkWrapper pause and resume reporting,
 * with resume reported after super.onResume.
 */
package com.leo.biubiu.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.leo.biubiu.BuiBuiAplication;

public class BaseFragmentActivity extends FragmentActivity {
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
