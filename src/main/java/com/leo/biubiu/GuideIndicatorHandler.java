/*
 * Updates the guide screen's dot indicators from a message whose what field is the selected page
 * index.
 */
package com.leo.biubiu;

import android.os.Handler;
import android.os.Message;

final class GuideIndicatorHandler extends Handler {
    final GuideActivity activity;

    GuideIndicatorHandler(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Example: with three dots and what 1, dot 1 becomes active and dots 0 and 2 normal; a
        // what outside the array leaves every dot normal.
        int what = msg.what;
        for (int i = 0; i < this.activity.pointImages.length; i++) {
            if (what != i) {
                this.activity.pointImages[i].setBackgroundResource(R.drawable.guid_point_normal);
            } else {
                this.activity.pointImages[what].setBackgroundResource(R.drawable.guid_point_active);
            }
        }
    }
}
