/*
 * Tracks the selected guide page, forwards its index to the activity's handler for the dot
 * indicators, and on page 1 wires the start button.
 */
package com.leo.biubiu;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.currentIndex = position;
        Message msg = this.activity.handler.obtainMessage();
        msg.what = position;
        this.activity.handler.sendMessage(msg);
        // The listener is attached each time page 1 is selected, replacing any earlier one on the
        // same button.
        if (position == 1) {
            ((View) this.activity.guideItems.get(position)).findViewById(R.id.button_guide).setOnClickListener(new GuideStartClickListener(this));
        }
    }
}
