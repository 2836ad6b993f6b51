/*
 * Settings screen that routes every clickable row through one click handler: going back, clearing
 * caches via ClearCacheTask, checking for updates, showing an about dialog with the app version,
 * and confirming logout. The helper listener and task classes hold this activity and reach
 * cacheSizeText and logoutDialog directly, which is why both fields are package-private.
 */
package com.leo.biubiu.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leo.account.ResultCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.BuiBuiBaseActivity;
import com.leo.biubiu.R;
import com.leo.biubiu.dialog.AboutDialog;
import com.leo.biubiu.dialog.TwoButtonDialog;
import com.leo.biubiu.sdk.SdkWrapper;
import com.leo.biubiu.util.AppUtils;

public class SettingActivity extends BuiBuiBaseActivity implements View.OnClickListener, ResultCallback {

  /**
   * Filled in onCreate; ClearCacheTask overwrites it with its hint texts while clearing.
   */
  TextView cacheSizeText;
  /**
   * Created on the first logout click and reused afterwards; both logout listeners dismiss it
   * through this field.
   */
  TwoButtonDialog logoutDialog;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_back_lyt:
        finish();
        break;

      case R.id.clear_cache:
        new ClearCacheTask(this).execute();
        break;

      case R.id.update:
        SdkWrapper.checkUpdate();
        break;

      case R.id.about:
        AboutDialog about = new AboutDialog(this);
        about.setButtonListener(new AboutDismissListener(this));
        // If the package lookup fails, the dialog is still shown, just without content.
        try {
          String versionName =
              getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
          // A version name of 1.2 gives the version hint text followed by "V1.2".
          about.setContent(getResources().getString(R.string.version_hint) + "V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        about.show();
        break;

      case R.id.setting_logout:
        if (logoutDialog == null) {
          logoutDialog = new TwoButtonDialog(this);
          logoutDialog.setContent(getString(R.string.cancel_log));
          logoutDialog.setButtonTexts(getString(R.string.fa_dialog_cancel),
              getString(R.string.dialog_sure));
          logoutDialog.setIcon(R.drawable.dialog_icon_2);
          // The positive button only dismisses; the negative button runs the logout and finish
          // sequence.
          logoutDialog.setPositiveListener(new LogoutCancelListener(this));
          logoutDialog.setNegativeListener(new LogoutConfirmListener(this));
        }
        logoutDialog.show();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_menu_layout);

    cacheSizeText = (TextView) findViewById(R.id.cache_size);
    ((TextView) findViewById(R.id.title_tx)).setText(R.string.setting_title);

    findViewById(R.id.title_back_lyt).setOnClickListener(this);
    findViewById(R.id.clear_cache).setOnClickListener(this);
    findViewById(R.id.update).setOnClickListener(this);
    findViewById(R.id.about).setOnClickListener(this);
    findViewById(R.id.setting_logout).setOnClickListener(this);

    // Shows the size of the application's external cache directory, formatted by
    // AppUtils.formatFileSize.
    long cacheSize = AppUtils.getFolderSize(BuiBuiAplication.getInstance().getExternalCacheDir());
    cacheSizeText.setText(AppUtils.formatFileSize(cacheSize, 0));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * ResultCallback is implemented, but no result is acted on.
   */
  @Override
  public void onResult(int code, int status) {}

  @Override
  protected void onResume() {
    super.onResume();
  }
}
