/*
 * Holds a two-page CustomViewPager, with MainListFragment at index 0 and TopBiuVideoFragment at
 * index 1, under a tab strip of two text labels. mIndex names the current page, and show, hide,
 * onBackPressed and the recorder button all branch on it. As a Visible fragment, it is told by
 * MainActivity when its tab is shown or hidden, and it starts or stops the players of its two
 * pages accordingly.
 */
package com.leo.biubiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.MarkerListener;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.CustomViewPager;
import com.leo.biubiu.widget.GestureListener;
import com.leo.biubiu.widget.IndicatorView;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener, MarkerListener, Visible {

    private CustomViewPager mPager;
    private TextView mTab1TextView;
    private TextView mTab2TextView;
    private MainFragmentPagerAdapter mAdapter;
    private RelativeLayout mPagerTab;
    IndicatorView mIndicatorView;
    MainListFragment mMainlistFragment;
    TopBiuVideoFragment mTopBiuVideoFragment;
    /**
     * Pages in pager order; MainFragmentPagerAdapter is given this fragment and can read the list.
     */
    ArrayList mFragmentList = new ArrayList();
    private MainPageChangeListener mTabPageListener = new  MainPageChangeListener(this);
    /**
     * Current pager page: 0 for the list and 1 for the top videos. onCreateView opens the pager on
     * this index.
     */
    int mIndex = 0;
    private MainActivity mActivity;


    /**
     * Highlights the label for index 0 or 1; any other index leaves both colours unchanged.
     */
    final void setTabState(int index){
        if (index == 0) {
            mTab1TextView.setTextColor(getResources().getColor(R.color.tab_selected_color_new));
            mTab2TextView.setTextColor(getResources().getColor(R.color.tab_unselected_color_new));
        }else if(index == 1){
            mTab1TextView.setTextColor(getResources().getColor(R.color.tab_unselected_color_new));
            mTab2TextView.setTextColor(getResources().getColor(R.color.tab_selected_color_new));
        }
    }

    public void setPagerTabVisibility(int visibility){
        mPagerTab.setVisibility(visibility);
    }

    public View getPagerTab(){
        return mPagerTab;
    }

    public void resetView(){

    }

    public void setViewPagerCanscroll(boolean flag){
        mPager.setScanScroll(flag);
    }

    public void setMainListFragment(MainListFragment fragment){
        mMainlistFragment = fragment;
    }

    public void setTopBiuVideoFragment(TopBiuVideoFragment fragment){
        mTopBiuVideoFragment = fragment;
    }

    @Override
    public void hide() {
        mMainlistFragment.setAutoRefresh(false);
        mMainlistFragment.stopPlayer();
        mTopBiuVideoFragment.onPageShow(false);
        mTopBiuVideoFragment.stopPlayer();
    }

    @Override
    public void show() {
        // Only the current page resumes; the other is kept stopped. The tab strip is also made
        // visible again in case it was hidden earlier.
        if(mIndex == 0) {
            mMainlistFragment.setAutoRefresh(true);
            mMainlistFragment.resumePage();
            mTopBiuVideoFragment.onPageShow(false);
            mTopBiuVideoFragment.stopPlayer();
        }
    else if(mIndex ==1) {
            mMainlistFragment.setAutoRefresh(false);
            mMainlistFragment.stopPlayer();
            mTopBiuVideoFragment.onPageShow(true);
            mTopBiuVideoFragment.resumePlayer();
        }
        if(mPagerTab.getVisibility() != View.VISIBLE)
        {
            mPagerTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false so the event is never consumed; MainActivity dispatches the event normally
     * either way.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Delegates to the current page. True means the page used the back press; false lets
     * MainActivity handle it.
     */
    public boolean onBackPressed() {
        if(mIndex == 0)
        {
            return mMainlistFragment.handleBackPressed();
        }
        else if(mIndex == 1)
        {
            return mTopBiuVideoFragment.handleBack();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tab1_text:
            // Switching only happens when the page is not already shown, so tapping the current
            // tab does nothing.
            if(mIndex!=0)mPager.setCurrentItem(0);
            break;

        case R.id.tab2_text:
            if(mIndex!=1)mPager.setCurrentItem(1);
            break;
        case R.id.goto_recorder_img:
            // The recorder gets the list adapter on page 0 and the list controller on page 1.
            if(mIndex==0)
            {
                AppUtils.openRecorder(null, mActivity, mMainlistFragment.getListAdapter());
            }
        else if(mIndex == 1)
            {
                AppUtils.openRecorder(null, mActivity, mTopBiuVideoFragment.getListController());
            }
            break;
        default:
            break;
        }
    }


    public void onSigninFinished(boolean result) {

    }

    public void quitBuiEdit(){
        mMainlistFragment.hideKeyboard(false);
    }


    private View mMainView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = (MainActivity) this.getActivity();
        mMainView = inflater.inflate(R.layout.activity_main, container, false);
        mPagerTab = (RelativeLayout) mMainView.findViewById(R.id.page_tab);
        GestureListener listener = new GestureListener(new MainTabScrollCallback(this));
        mPagerTab.setOnTouchListener(listener);
        mTab1TextView = (TextView) mMainView.findViewById(R.id.tab1_text);
        mTab1TextView.setOnClickListener(this);
        mTab2TextView = (TextView) mMainView.findViewById(R.id.tab2_text);
        mTab2TextView.setOnClickListener(this);
        mIndicatorView = (IndicatorView)mMainView.findViewById(R.id.indicator);
        mMainlistFragment = new MainListFragment();
        mTopBiuVideoFragment = new TopBiuVideoFragment();
        mFragmentList.add(mMainlistFragment);
        mFragmentList.add(mTopBiuVideoFragment);
        mAdapter = new MainFragmentPagerAdapter(this,mActivity.getSupportFragmentManager());
        mPager = (CustomViewPager) mMainView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mTabPageListener);
        mPager.setCurrentItem(mIndex);
        mMainView.findViewById(R.id.goto_recorder_img).setOnClickListener(this);
        // Registers this fragment as the ApiClient's marker listener.
        ApiClient.getInstance().setListener(this);
        return mMainView;
    }

}
