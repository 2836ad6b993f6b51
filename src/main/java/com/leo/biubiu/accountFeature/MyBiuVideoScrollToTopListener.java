/*
 * Gesture callback for MyBiuVideoActivity: a double click smoothly scrolls the list back to row 0
 * flush with the top, and a single click is ignored.
 */
package com.leo.biubiu.accountFeature;

import com.leo.biubiu.widget.GestureHelper;

final class MyBiuVideoScrollToTopListener implements GestureHelper {
    final MyBiuVideoActivity activity;

    MyBiuVideoScrollToTopListener(MyBiuVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDoubleClick() {
        activity.listView.smoothScrollToPositionFromTop(0, 0);
    }

    @Override
    public final void onSingleClick() {
    }
}
