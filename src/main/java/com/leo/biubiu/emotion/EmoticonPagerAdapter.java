package com.leo.biubiu.emotion;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

import java.util.ArrayList;

//分页器
public final class EmoticonPagerAdapter extends PagerAdapter
{
	private Activity activity;
	private ArrayList emoticons;
	private EmoticonSelectListener listener;
	private int type;
	public EmoticonPagerAdapter(Activity activity, ArrayList emoticons, EmoticonSelectListener listener, int type){
		this.emoticons = emoticons;
		this.activity = activity;
		this.listener = listener;
		this.type = type;
		// Only type 1001 reads the shared AppConstants.pageSize, so only it writes it: 27 in full
		// screen, 36 otherwise. The most recently built type 1001 adapter decides it.
		if(type==1001){
			AppConstants.pageSize=AppConstants.isFullScreen ? 27 : 36;
		}
	}

	public final void destroyItem(View container, int position, Object object)
	{
		((ViewPager)container).removeView((View)object);
	}

	public final int getCount()
	{		
		int pageSize;
		if(this.type==1001){
			pageSize=AppConstants.pageSize;
		}else{
			pageSize=AppConstants.pageSizeSmall;
		}
		
		// Each page holds page size - 1 codes, so the count is ceil(size / (page size - 1)). For
		// example, 40 codes at 36 per page give 2 pages.
		return (int) Math.ceil((double) this.emoticons.size() / (pageSize - 1));
	}

	public final Object instantiateItem(View container, int position)
	{
		View pageView = this.activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
		ArrayList pageCodes = new ArrayList();
		//每页数限制
		int pageSize;
		if(this.type==1001){
			pageSize=AppConstants.pageSize;
		}else{
			pageSize=AppConstants.pageSizeSmall;
		}

		// Page p starts at p*(pageSize-1), with page 0 clamped to 0. Each page takes at most
		// pageSize-1 codes, which leaves the last cell for the delete key. With 36 per page, page
		// 0 holds codes 0-34, page 1 codes 35-69 and page 2 codes 70-104.
		int begin = position * (pageSize - 1);
		// 第一页删除键在末尾
		if (begin < 0)
			begin = 0;

		for (int i = begin; (i < begin + pageSize-1) && (i < this.emoticons.size()); i++)
			pageCodes.add(this.emoticons.get(i));
		//默认-1为删除键
		pageCodes.add(Integer.valueOf(-1));

		GridView gridView = (GridView)pageView.findViewById(R.id.emoticons_grid);
		// Type 1001 uses image cells; every other type uses text cells.
		if(this.type==1001){//大表情时适配栏数
			EmoticonAdapter emoticonAdapter = new EmoticonAdapter(this.activity, pageCodes, position, this.listener,this.type);
			if(AppConstants.isFullScreen){
				gridView.setNumColumns(9);
				gridView.setVerticalSpacing((int)this.activity.getResources().getDimension(R.dimen.emoji_screen_verticalspacing));
			}else{
				gridView.setNumColumns(6);
				gridView.setVerticalSpacing((int)this.activity.getResources().getDimension(R.dimen.emoji_normal_verticalspacing));
			}
			gridView.setAdapter(emoticonAdapter);
		}else{
			TextEmoticonAdapter textEmojiAdapter= new TextEmoticonAdapter(this.activity, pageCodes, position, this.listener,this.type);
			if(AppConstants.isFullScreen){
				gridView.setNumColumns(6);
				gridView.setVerticalSpacing((int)this.activity.getResources().getDimension(R.dimen.textemoji_screen_verticalspacing));
			}else{
				gridView.setNumColumns(4);
				gridView.setVerticalSpacing((int)this.activity.getResources().getDimension(R.dimen.textemoji_normal_verticalspacing));
			}
			gridView.setAdapter(textEmojiAdapter);
		}
		((ViewPager)container).addView(pageView);
		return pageView;
	}

	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
