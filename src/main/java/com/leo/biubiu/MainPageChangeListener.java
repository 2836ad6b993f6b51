package com.leo.biubiu;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainFragment fragment;

    private MainPageChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused; it only selects this constructor.
     */
    MainPageChangeListener(MainFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int position, float arg1, int arg2) {
        // While page 0 is partly scrolled away (offset pixels above 0), the main list is not fully
        // visible. At rest it is, and the second page is not.
        if (position == 0) {
            if (arg2 > 0) {
                this.fragment.mMainlistFragment.setFullyVisible(false);
            } else {
                this.fragment.mMainlistFragment.setFullyVisible(true);
                this.fragment.mTopBiuVideoFragment.setFullyVisible(false);
            }
        } else if (position == 1) {
            this.fragment.mTopBiuVideoFragment.setFullyVisible(true);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        this.fragment.mIndex = position;
        if (this.fragment.mIndex == 1) {
            this.fragment.mMainlistFragment.setActive(false);
            this.fragment.mMainlistFragment.pausePage();
            // The second page loads on its first selection and only resumes afterwards; both paths
            // mark it active first.
            if (this.fragment.mTopBiuVideoFragment.hasLoaded()) {
                this.fragment.mTopBiuVideoFragment.setActive(true);
                this.fragment.mTopBiuVideoFragment.resumePage();
            } else {
                this.fragment.mTopBiuVideoFragment.setActive(true);
                this.fragment.mTopBiuVideoFragment.loadPage();
            }
        } else if (this.fragment.mIndex == 0) {
            this.fragment.mTopBiuVideoFragment.setActive(false);
            this.fragment.mTopBiuVideoFragment.pausePage();
            this.fragment.mMainlistFragment.setActive(true);
            this.fragment.mMainlistFragment.resumePage();
        }
        // Tab state and indicator are updated for every position, including those the branches
        // above skip.
        this.fragment.setTabState(this.fragment.mIndex);
        this.fragment.mIndicatorView.setCurIndex(this.fragment.mIndex);
    }
}
