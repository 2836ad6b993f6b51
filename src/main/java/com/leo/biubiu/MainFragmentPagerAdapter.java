/*
 * Supplies the main screen's pages from the owning fragment's mFragmentList: the count is the list
 * size and each position indexes straight into it, so the list must be filled before the pager
 * asks.
 */
package com.leo.biubiu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    final MainFragment fragment;

    public MainFragmentPagerAdapter(MainFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return this.fragment.mFragmentList.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.fragment.mFragmentList.get(position);
    }
}
