/*
 * Coordinates the two main pages, the main list at index 0 and the top biu video page at index 1,
 * as the pager moves. Selecting a page stops the other page's player and auto-refresh, and the tab
 * state and indicator follow mIndex.
 */
package com.leo.biubiu;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainFragment fragment;

    MainPageChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            // While page 0 is partly scrolled toward page 1 the offset is positive and the list
            // refresh gets false; settled on page 0 (offset 0) it gets true and the add button is
            // hidden.
            if (positionOffsetPixels > 0) {
                this.fragment.mMainlistFragment.refreshList(false);
            } else {
                this.fragment.mMainlistFragment.refreshList(true);
                this.fragment.mTopBiuVideoFragment.setAddButtonVisible(false);
            }
        } else if (position == 1) {
            this.fragment.mTopBiuVideoFragment.setAddButtonVisible(true);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        this.fragment.mIndex = position;
        if (this.fragment.mIndex == 1) {
            this.fragment.mMainlistFragment.setAutoRefresh(false);
            this.fragment.mMainlistFragment.stopPlayer();
            if (this.fragment.mTopBiuVideoFragment.isDataLoaded()) {
                this.fragment.mTopBiuVideoFragment.onPageShow(true);
                this.fragment.mTopBiuVideoFragment.resumePlayer();
            } else {
                this.fragment.mTopBiuVideoFragment.onPageShow(true);
                this.fragment.mTopBiuVideoFragment.reload();
            }
        } else if (this.fragment.mIndex == 0) {
            this.fragment.mTopBiuVideoFragment.onPageShow(false);
            this.fragment.mTopBiuVideoFragment.stopPlayer();
            this.fragment.mMainlistFragment.setAutoRefresh(true);
            this.fragment.mMainlistFragment.resumePage();
        }
        this.fragment.setTabState(this.fragment.mIndex);
        this.fragment.mIndicatorView.setCurIndex(this.fragment.mIndex);
    }
}
