/*
 * Shows the share_dialog layout as a full activity. Only the first two items get listeners here,
 * and each of them finishes the activity when tapped.
 */
package com.leo.biubiu.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.leo.biubiu.R;

public class ShareDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);

		LinearLayout firstButton = (LinearLayout) this.findViewById(R.id.button1);
		firstButton.setOnClickListener(new ShareDialogCloseListener(this));

		LinearLayout secondButton = (LinearLayout) this.findViewById(R.id.button2);
		secondButton.setOnClickListener(new ShareDialogCancelListener(this));
	}

}
