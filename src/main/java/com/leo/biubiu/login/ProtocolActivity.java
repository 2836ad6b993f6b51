/*
 * Shows the user agreement page bundled in the app assets inside a WebView, with a back button
 * whose listener is built from this activity.
 */
package com.leo.biubiu.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;

public class ProtocolActivity extends BuiBuiBaseActivity {
	
	ImageView backButton;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		backButton = (ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(new ProtocolCloseListener(this));
		webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/user_protocol.html");
	}
}
