/*
 * Fragment that lists categories. onRefresh shows a loading animation and asks ApiClient for
 * categories with this fragment as the listener. Results fill mFindItemList in place, falling back
 * to categories stored in JsonStore when the server returns none. gotoFindVideoListActivity opens
 * FindVideoListActivity with one category. UploadEvent messages from EventBus change the video
 * count of the category at gotoActivityIndex. A Boolean event or a tap on the empty icon reloads
 * the list while it is hidden.
 */
package com.leo.biubiu;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.video.recorder.other.UploadEvent;
import com.leo.biubiu.widget.GestureListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class FindCategoryListFragment extends Fragment implements 
VideoErrorListener, TouchOverlay ,android.view.View.OnClickListener
{
	private MainActivity mActivity;
    private ArrayList mFindItemList;
    ListView mFindItemListView;
    private CategoryAdapter mFindListAdapter;
    private ImageView mLoadingAnim;
	private ImageView mEmptyIcon;
	
	/**
	 * Index into mFindItemList that onEvent(UploadEvent) updates. It starts at 0.
	 */
	int gotoActivityIndex =0;
	private RelativeLayout mTitleLayout;

    public FindCategoryListFragment()
    {
        mFindItemList = new ArrayList();
    }

    final void gotoFindVideoListActivity(int position) 
	{
		// The selected category is passed as a Serializable extra, and requset_all is set to
		// false.
		Intent intent = new Intent(mActivity, FindVideoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("category",
				(Serializable) mFindItemList.get(position));
		intent.putExtra("requset_all", false);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		
	}
    
    /** 设置双击滚动到顶部 */
	private void setDoubleClick() {
		// The touch listener is attached to the title bar, not to the list.
		View.OnTouchListener touchListener = new GestureListener(new CategoryScrollListener(FindCategoryListFragment.this));
		mTitleLayout.setOnTouchListener(touchListener);

		
	}

    public void onError(String msg, int statusCode)
    {
        // Only status 2339 shows the network-failure toast. Any other error only hides the loading
        // animation.
        if(statusCode == 2339)
            AppUtils.showToast(getString(R.string.network_fail_hint));
        if(mLoadingAnim.getVisibility() == View.VISIBLE)
            mLoadingAnim.setVisibility(View.GONE);
        // The list is hidden only when nothing has been loaded, so earlier results stay visible
        // after a failed refresh.
        if(mFindItemList == null || mFindItemList.size() == 0)
            mFindItemListView.setVisibility(View.GONE);
    }

    public void hide()
    {
    	
    }
    
    public void show()
    {
    	
    }

    public void onCategoryDataLoadFinished(ArrayList categories)
    {
        // Both null and empty results fall back to the stored categories.
        if(categories == null || categories.size() == 0)
            categories = JsonStore.getInstance().loadFindGategory();
        if(mLoadingAnim.getVisibility() == View.VISIBLE)
            mLoadingAnim.setVisibility(View.GONE);
        // The list is hidden only if the stored fallback is empty too.
        if(categories == null || categories.size() == 0)
        {
            mFindItemListView.setVisibility(View.GONE);
        } else
        {
            if(mFindItemListView.getVisibility() != View.VISIBLE)
                mFindItemListView.setVisibility(View.VISIBLE);
            // The adapter holds this same list object, so it is refilled in place rather than
            // replaced for notifyDataSetChanged to see the new rows.
            mFindItemList.clear();
            mFindItemList.addAll(categories);
            mFindListAdapter.notifyDataSetChanged();
        }
    }

    @Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		case R.id.emty_icon:
			// A tap on the empty icon shows the list again before reloading.
			if(mFindItemListView.getVisibility()==View.GONE)
				mFindItemListView.setVisibility(View.VISIBLE);
			onRefresh();
			break;
		case R.id.goto_recorder_img:
			AppUtils.openRecorder(null,mActivity, null);
			break;
		default:
			break;
		}
	}
    public void onVideoCommentLoadFinished(ArrayList comments)
    {
    }

    public void onVideoDataLoadFinished(ArrayList videos, int requestType)
    {
    }

    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		 // Registered here and unregistered in onDestroy, so events are delivered only between
		 // those two calls.
		 EventBus.getDefault().register(this);
    	 mActivity = (MainActivity) getActivity();
        View view = inflater.inflate( R.layout.findlist_fragment, container, false);
        mLoadingAnim = (ImageView)view.findViewById(R.id.loading_anim);
        mFindItemListView=(ListView) 	view.findViewById(R.id.find_list);
        mFindItemListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        mEmptyIcon =(ImageView)view.findViewById(R.id.emty_icon);
        mEmptyIcon.setOnClickListener(this);
  
        // The adapter receives the same mFindItemList instance that onCategoryDataLoadFinished
        // later refills.
        mFindListAdapter =  new CategoryAdapter(this, getActivity(), R.layout.find_item_layout, mFindItemList);
        mFindItemListView.setAdapter(mFindListAdapter);
        mFindItemListView.setOnItemClickListener(new CategoryItemClickListener(FindCategoryListFragment.this));
		
		view.findViewById(R.id.goto_recorder_img).setOnClickListener(this);
		mTitleLayout = (RelativeLayout) view.findViewById(R.id.title);
		setDoubleClick();
		onRefresh();
		return view;
    }


    public void onDestroy()
    {
    	EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(Boolean mobileNetwork)
    {
    	// The list reloads only if it was hidden, so a visible list is not fetched again.
    	if(mFindItemListView.getVisibility()==View.GONE)
    	{
    		mFindItemListView.setVisibility(View.VISIBLE);
			onRefresh();
    	}
    }
 
    
    public void onEvent(UploadEvent event)
    {
    	// Needs a non-empty list and a numeric videoCount, or the lookup or Integer.parseInt
    	// throws. Example: videoCount "12" with addCount -1 becomes "11", and any other addCount
    	// gives "13".
    	CategoryInfo info = (CategoryInfo) mFindItemList.get(gotoActivityIndex);
    	int videosNum = Integer.parseInt(info.videoCount);
    	if(event.addCount==-1)
    		videosNum--;
    	else videosNum++;
    	
    	
    	info.videoCount= videosNum+"";
    	mFindListAdapter.notifyDataSetChanged();
    	
    }

    public void onRefresh()
    {
        // The drawable must be an AnimationDrawable, or the cast on the next line throws.
        mLoadingAnim.setVisibility(View.VISIBLE);
        ((AnimationDrawable)mLoadingAnim.getDrawable()).start();
        // This fragment is passed as the listener, so the result arrives in
        // onCategoryDataLoadFinished or onError.
        ApiClient.getInstance().requestPushCategories(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean onTouch(MotionEvent event)
    {
        // Returning false means the event is never consumed here.
        return false;
    }


}
