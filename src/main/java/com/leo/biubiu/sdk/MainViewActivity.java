/*
 * Runs BaseActivity's resume hooks, then asks LeoAgent for a forced-update check on every resume.
 */
package com.leo.biubiu.sdk;

public class MainViewActivity extends BaseActivity {
	@Override
	protected void onResume() {
		super.onResume();
		SdkWrapper.checkForceUpdate();
	}
}
