/*
 * Logs, then asks AppUtils to show the soft keyboard for the list activity's danmaEditView. That
 * activity is reached through the setup task that posted this runnable.
 */
package com.leo.biubiu;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.Logger;

final class KeyboardShowTask implements Runnable {
	final FindVideoListSetupTask parent;

    KeyboardShowTask(FindVideoListSetupTask parent) {
		this.parent = parent;
	}

	@Override
    public final  void run() {
        Logger.info("kwd", "showInputManagerByBack");
		AppUtils.showSoftKeyboardCompat(parent.activity,parent.activity.danmaEditView);
    }
}
