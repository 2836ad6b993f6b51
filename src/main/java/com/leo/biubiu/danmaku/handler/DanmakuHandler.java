/*
 * Plain Handler base type for the view's tick handler; adds no behaviour.
 */
package com.leo.biubiu.danmaku.handler;

import android.os.Handler;

public class DanmakuHandler extends Handler {
}
