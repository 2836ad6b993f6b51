/*
 * Launcher activity that shows the welcome layout and posts the redirect task to run 1500 ms
 * later.
 */
package com.leo.biubiu;

import android.os.Bundle;
import android.os.Handler;

import com.leo.biubiu.sdk.BaseActivity;

/**
 * The launcher: shows the splash screen, then WelcomeRedirectTask opens the guide on the first run
 * and the main screen otherwise.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The Handler is created in onCreate on the main thread, so the redirect runs on the UI
        // thread 1.5 seconds after creation.
        new Handler().postDelayed(new WelcomeRedirectTask(this), 1500);
    }
}
