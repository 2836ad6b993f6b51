/*
 * Initialises the push SDK with the application singleton when run. Any Exception from the init
 * call is printed and swallowed rather than thrown out of run.
 */
package com.leo.biubiu;

import cn.jpush.android.api.JPushInterface;

final class PushInitTask implements Runnable {

    PushInitTask(BuiBuiAplication application) {
        this.application = application;
    }

    final BuiBuiAplication application;

    @Override
    public final void run() {
        try {
            JPushInterface.init(BuiBuiAplication.instance);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
