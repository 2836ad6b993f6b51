/*
 * Presents the update flow as a series of full-window screens. Updater reports layout changes,
 * download progress and the update channel through UpdateCallback. The activity stores the layout
 * code and param, then posts messages to its handler, whose thread runs showLayout to rebuild the
 * whole content view. The code picks the screen, and for 2 and 4 the param picks the NORMAL_UPDATE
 * or FORCE_UPDATE variant. Buttons and the back key report the choice to UpdateManager and usually
 * finish. onResume re-reads the layout from Updater, so a reopened window shows the current state.
 */
package com.leo.biubiu.sdk.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.analytics.LeoAgent;
import com.leo.analytics.update.UpdateManager;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.R;
import com.leo.biubiu.sdk.BaseActivity;
import com.leo.biubiu.sdk.SdkWrapper;

public class UpdateActivity extends BaseActivity implements UpdateCallback {
	private static final String TAG = UpdateActivity.class.getSimpleName();

	private Intent intent = null;
	/**
	 * Last layout code and its param, set by onLayoutChanged and onResume; the progress handler
	 * and onKeyDown branch on them.
	 */
	int layoutType = 0;
	int layoutParam = 0;
	UpdateManager updateManager = null;
	private Handler handler = null;
	Updater updater = null;
	/**
	 * Download state for the downloading screen. Progress is drawn against a bar maximum of 100,
	 * and the sizes are shown in MiB.
	 */
	int progress = 0;
	int downloadedSize = 0;
	int totalSize = 0;

	public UpdateActivity() {
		// The handler is created in the constructor, so it runs on the thread that builds the
		// activity, the main thread. Callbacks from any thread reach the views only through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Progress redraws the download screen with the new sizes.
					downloadedSize = msg.arg1;
					// Only the downloading screen is redrawn; otherwise the size is just stored.
					// arg2, the total size, is not read, since showLayout fetches totals itself.
					if (layoutType == 2) {
						showLayout(layoutType, layoutParam);
					}
					break;
				case 2:
					// A failure while building a layout is printed and swallowed, so the handler
					// keeps running.
					try {
						showLayout(msg.arg1, msg.arg2);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
			}
		};
		updateManager = LeoAgent.getUpdateManager();
		updater = Updater.getInstance(this);
		// Registers this activity as Updater's callback, so onLayoutChanged, onStateChanged and
		// onChannelChanged arrive here.
		updater.setCallback(this);
	}

	/**
	 * Rebuilds the content view for a layout code and param. Codes without a case, such as 1 or 6,
	 * and params matching neither update constant leave the current view as it is.
	 */
	final void showLayout(int layout, int param) {
		switch (layout) {
		// Its button closes the window without telling UpdateManager; the back key instead reports
		// onCancelCheck.
		case 0:
			setContentView(R.layout.prgressbar_one_button_dialog);
			((TextView) findViewById(R.id.content))
					.setText(getString(R.string.checking_update_msg));
			Button singleButton = (Button) findViewById(R.id.button1);
			singleButton.setText(R.string.update_check_button_text);
			singleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateActivity.this.finish();
				}
			});
			break;

		case 2:
			// Both variants start from these values. The normal one rereads all three from
			// Updater, while the forced one keeps UpdateManager's totalSize and the downloadedSize
			// last delivered by the handler.
			totalSize = updateManager.getTotalSize();
			progress = updater.getProgress();

			switch (param) {

			case UpdateManager.NORMAL_UPDATE:
				progress = updater.getProgress();
				downloadedSize = updater.getDownloadedSize();
				totalSize = updater.getTotalSize();

				updater.showDownloading();
				String appName = getString(R.string.app_name);

				setContentView(R.layout.dialog_progress_alarm_sdk);

				TextView titleText = (TextView) findViewById(R.id.dlg_single_content);
				titleText.setText(appName);

				ProgressBar progressBar = (ProgressBar) findViewById(R.id.dlg_pro);
				progressBar.setProgress(progress);
				progressBar.setMax(100);

				TextView descView = (TextView) findViewById(R.id.dlg_pro_state);
				// Sizes are shown in MiB: 5,242,880 bytes becomes 5.0.
				descView.setText(getString(R.string.downloaded_size,
						(float) downloadedSize / 1024 / 1024,
						(float) totalSize / 1024 / 1024));

				TextView percentText = (TextView) findViewById(R.id.dlg_pro_percent);
				// The long cast keeps downloadedSize × 100 from overflowing int above about 21 MB.
				// Integer division truncates, so 1,000 of 3,000 bytes shows 33%.
				percentText.setText((((long) downloadedSize * 100) / totalSize)
						+ "%");

				Button cancelDownload = (Button) findViewById(R.id.dlg_left_btn);
				cancelDownload.setText(this
						.getString(R.string.cancel_download));
				cancelDownload.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						updateManager.onCancelDownload();
						finish();
					}
				});

				Button hideProgress = (Button) findViewById(R.id.dlg_right_btn);
				hideProgress.setText(this
						.getString(R.string.hide_download_window));
				hideProgress.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports that the window was hidden, not that the download was cancelled,
						// then closes.
						updateManager.onExitForBackground();
						finish();
					}
				});
				break;

			// The forced variant has one button, which cancels the whole update with
			// onCancelUpdate instead of only the download.
			case UpdateManager.FORCE_UPDATE:
				updater.showDownloading();
				appName = getString(R.string.app_name);

				setContentView(R.layout.dialog_progress_message_sdk);

				titleText = (TextView) findViewById(R.id.dlg_single_content);
				titleText.setText(appName);

				progressBar = (ProgressBar) findViewById(R.id.dlg_pro);
				progressBar.setProgress(progress);
				progressBar.setMax(100);

				descView = (TextView) findViewById(R.id.dlg_pro_state);
				descView.setText(getString(R.string.downloaded_size,
						(float) downloadedSize / 1024 / 1024,
						(float) totalSize / 1024 / 1024));

				percentText = (TextView) findViewById(R.id.dlg_pro_percent);
				percentText.setText((((long) downloadedSize * 100) / totalSize)
						+ "%");

				TextView bottom = (TextView) findViewById(R.id.dlg_bottom_btn);
				bottom.setText(this.getString(R.string.cancel_download));
				bottom.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						updateManager.onCancelUpdate();
						finish();
					}
				});
				break;
			}
			break;

		// As with layout 0, the button only closes the window, and back reports nothing to
		// UpdateManager.
		case 3:
			setContentView(R.layout.one_button_dialog);
			((TextView) findViewById(R.id.content))
					.setText(getString(R.string.update_no_need));
			singleButton = (Button) findViewById(R.id.button1);
			singleButton.setText(R.string.no_update_button_text);

			singleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateActivity.this.finish();
				}
			});
			break;

		case 4:
			switch (param) {

			case UpdateManager.NORMAL_UPDATE:
				// Each showing of the offer logs an update pop_up event, then tells Updater the
				// dialog is up.
				SdkWrapper.addEvent(this, "update", "pop_up");
				updater.showUpdateDialog();
				String appName = getString(R.string.app_name);
				String newVer = updateManager.getVersion();
				Spanned feature = updateManager.getFeature();
				// Download size in MiB, formatted with the app name, new version and feature text
				// into update_datail_msg.
				float size = (float) updateManager.getSize() / 1024 / 1024;
				setContentView(R.layout.tow_button_update_dialog);
				String detailMessage = getString(R.string.update_datail_msg, appName, newVer,
						size, feature);

				TextView tv = (TextView) findViewById(R.id.content);
				tv.setText(detailMessage);
				// Lets long feature text scroll inside the TextView.
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());

				TextView button = (TextView) findViewById(R.id.button2);
				button.setText(this.getString(R.string.do_update));
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						updateManager.onConfirmDownload();
						finish();
					}
				});

				button = (TextView) findViewById(R.id.button1);
				button.setText(this.getString(R.string.ignore_update));
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						updateManager.onIgnoreUpdate();
						finish();
					}
				});
				break;

			// The forced offer has only a confirm button; dismissing it is left to the back key,
			// which exits the app.
			case UpdateManager.FORCE_UPDATE:
				SdkWrapper.addEvent(this, "update", "pop_up");
				String title = getString(R.string.app_name);
				newVer = updateManager.getVersion();
				feature = updateManager.getFeature();
				size = (float) updateManager.getSize() / 1024 / 1024;
				setContentView(R.layout.one_button_update_dialog);
				detailMessage = getString(R.string.update_datail_msg, title, newVer,
						size, feature);

				TextView forcedContent = (TextView) findViewById(R.id.content);
				forcedContent.setText(detailMessage);
				forcedContent.setMovementMethod(ScrollingMovementMethod.getInstance());

				singleButton = (Button) findViewById(R.id.button1);
				singleButton.setText(this.getString(R.string.do_update));
				singleButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						updateManager.onConfirmDownload();
						finish();
					}
				});
				break;
			}
			break;

		// Retry asks UpdateManager to check again and cancel ends the check; both close the
		// window.
		case 5:
			setContentView(R.layout.tow_button_dialog);
			TextView tv = (TextView) findViewById(R.id.content);
			tv.setText(getString(R.string.network_busy_msg));

			TextView button = (TextView) findViewById(R.id.button2);
			button.setText(this.getString(R.string.retry));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					updateManager.onRetryCheck();
					finish();
				}
			});

			button = (TextView) findViewById(R.id.button1);
			button.setText(this.getString(android.R.string.cancel));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					updateManager.onCancelCheck();
					finish();
				}
			});
			break;

		// The button keeps the layout's own text and reports onEndError.
		case 7:
			setContentView(R.layout.one_button_dialog);
			((TextView) findViewById(R.id.content))
					.setText(getString(R.string.network_error_msg));
			singleButton = (Button) findViewById(R.id.button1);
			singleButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					updateManager.onEndError();
					finish();
				}
			});
			break;

		case 8:
			// Tells Updater the download error screen is shown before building it.
			updater.showDownloadError();
			setContentView(R.layout.tow_button_dialog);
			tv = (TextView) findViewById(R.id.content);
			tv.setText(getString(R.string.download_error));

			button = (TextView) findViewById(R.id.button2);
			button.setText(this.getString(R.string.retry));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Retry starts the update again through onConfirmDownload. Cancel ignores this
					// update.
					updateManager.onConfirmDownload();
					finish();
				}
			});

			button = (TextView) findViewById(R.id.button1);
			button.setText(this.getString(android.R.string.cancel));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					updateManager.onIgnoreUpdate();
					finish();
				}
			});
			break;
		}

	}

	@Override
	public void onLayoutChanged(int layout, int param) {
		// The fields are set at once on the caller's thread, so onKeyDown sees the new layout even
		// before the handler redraws.
		layoutType = layout;
		layoutParam = param;
		handler.obtainMessage(2, layout, param).sendToTarget();
	}

	@Override
	public void onStateChanged(int downloadedSize, int totalSize) {
		handler.obtainMessage(1, downloadedSize, totalSize).sendToTarget();
	}

	@Override
	public void onChannelChanged(int channel) {
		// Channel 0 logs "GP", 1 logs "link" and any other value logs "unknown".
		String key = "unknown";
		if (channel == 0) {
			key = "GP";
		} else if (channel == 1) {
			key = "link";
		}
		SdkWrapper.addEvent(this, "update_channel", key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports to UpdateManager according to the layout. Layouts without a case (3, 5, 7)
		// just get the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (layoutType) {
			case 0:
				updateManager.onCancelCheck();
				break;

			case 4:
				// A normal offer is cancelled and then closed by the default back handling. A
				// forced one also exits the whole application. The cancel event is logged for any
				// param.
				if (layoutParam == UpdateManager.NORMAL_UPDATE) {
					updateManager.onCancelUpdate();
				} else if (layoutParam == UpdateManager.FORCE_UPDATE) {
					updateManager.onCancelUpdate();
					finish();
					BuiBuiAplication.getInstance().exitApplication();
				}
				SdkWrapper.addEvent(this, "update", "cancel");
				break;

			case 8:
				// The download is cancelled either way, and in the forced case the app exits too.
				updateManager.onCancelDownload();
				if (layoutParam == UpdateManager.FORCE_UPDATE) {
					finish();
					BuiBuiAplication.getInstance().exitApplication();
				} else {
					finish();
				}
				break;

			case 2:
				// For a normal download the progress is saved and the window closes. A forced
				// download returns true, consuming back, so the window stays.
				if (layoutParam != UpdateManager.FORCE_UPDATE) {
					updater.saveProgress(progress);
					finish();
					break;
				}
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		this.intent = intent;
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Each resume pulls the current layout from Updater and rebuilds the view, so a reopened
		// window matches the update state.
		layoutType = updater.getLayoutType();
		layoutParam = updater.getLayoutParam();
		showLayout(layoutType, layoutParam);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Swallow touches outside the window instead of passing them on
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decor = getWindow().getDecorView();
			boolean close = false;
			// Coordinates are window-relative: with a slop of 16, x = -20 or x = width + 17 lies
			// outside.
			if (x < -slop || y < -slop || x > decor.getWidth() + slop
					|| y > decor.getHeight() + slop) {
				close = true;
			}
			if (close) {
				// Returning true keeps the touch from Activity's default handling, which can
				// finish a window on an outside touch.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
