/*
 * Leaves the welcome screen. While isNavigationPageShown is true it opens GuideActivity and calls
 * markNavigationPageDone(false); otherwise it opens MainActivity. Either way the welcome activity
 * finishes.
 */
package com.leo.biubiu;

import android.content.Intent;

import com.leo.biubiu.setting.SettingsPrefs;

final class WelcomeRedirectTask
  implements Runnable
{
  final WelcomeActivity activity;
  
  WelcomeRedirectTask(WelcomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    if (SettingsPrefs.getInstance().isNavigationPageShown())
    {
      Intent intent = new Intent(this.activity, GuideActivity.class);
      SettingsPrefs.getInstance().markNavigationPageDone(false);
      this.activity.startActivity(intent);
    }
    else
    {
      this.activity.startActivity(new Intent(this.activity, MainActivity.class));
    }
    this.activity.finish();
  }
}
