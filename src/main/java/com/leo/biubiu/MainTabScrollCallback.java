/*
 * On a double click, page 0 gets onTabSelected(0) and page 1 scrollToTop(0), chosen by the
 * fragment's mIndex; single clicks and any other index do nothing.
 */
package com.leo.biubiu;

import com.leo.biubiu.widget.GestureHelper;

final class MainTabScrollCallback implements GestureHelper {
    final MainFragment fragment;

    MainTabScrollCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDoubleClick() {
        if (this.fragment.mIndex == 0) {
            this.fragment.mMainlistFragment.onTabSelected(0);
        } else if (this.fragment.mIndex == 1) {
            this.fragment.mTopBiuVideoFragment.scrollToTop(0);
        }
    }

    @Override
    public final void onSingleClick() {
    }
}
