/*
 * Fills the rows of the category list with a thumbnail, title, video count and member count for
 * each CategoryInfo. Rows are reused: the first time a row is inflated, its views are looked up
 * once and kept in a CategoryViewHolder in the row's tag. Thumbnails load through the Universal
 * Image Loader with shared options, so the loading, empty and failed states all show
 * default_snapshot. Taps and double taps on the list are handled separately, by
 * CategoryItemClickListener and CategoryScrollListener.
 */
package com.leo.biubiu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.leo.biubiu.data.CategoryInfo;

import java.util.List;

final class CategoryAdapter	extends ArrayAdapter
	{
		final FindCategoryListFragment fragment;
		private List categories;
		private Context context;
		private int layoutId;
		private DisplayImageOptions displayOptions;
		private ImageLoader imageLoader;
		
		public CategoryAdapter(FindCategoryListFragment fragment,  Context context,  int layoutId,  List categories)
		{
			// The layoutId argument is not read: find_item_layout goes to the superclass here and
			// is stored for getView below.
			super(context, R.layout.find_item_layout, categories);
			this.fragment = fragment;
			this.categories = (categories);
			this.context = context;
			this.layoutId = R.layout.find_item_layout;
			// RGB_565 takes two bytes per pixel instead of four, and each image is cached in
			// memory and on disk, so scrolling back to a row reuses it.
			this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_snapshot)
					.showImageForEmptyUri(R.drawable.default_snapshot).showImageOnFail(R.drawable.default_snapshot)
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			this.imageLoader = ImageLoader.getInstance();
		}

		@Override
		public final int getCount()
		{
			// A null or empty list counts as zero rows, so getView never reads from a null list.
			return ((this.categories == null) || (this.categories.size() == 0)) ? 0 : this.categories.size();
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			CategoryInfo categoryInfo = (CategoryInfo) categories.get(position);
			CategoryViewHolder categoryViewHolder;
			
			if(convertView == null){
				// The context must be an Activity, or this cast throws ClassCastException.
				convertView = ((Activity)this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
				categoryViewHolder = new CategoryViewHolder(this);
				categoryViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.find_thumb);
				categoryViewHolder.titleView = (TextView) convertView.findViewById(R.id.find_title);
				categoryViewHolder.videoCountView = (TextView) convertView.findViewById(R.id.video_count);
				categoryViewHolder.addCountView = (TextView) convertView.findViewById(R.id.video_add_count);
				// Reused rows get the holder back from the tag, so findViewById runs only for
				// newly inflated rows.
				convertView.setTag(categoryViewHolder);
			} else {
				categoryViewHolder = (CategoryViewHolder) convertView.getTag();
			}
			
			// An empty iconUrl shows default_snapshot (showImageForEmptyUri), also on a reused view.
			this.imageLoader.displayImage(categoryInfo.iconUrl, categoryViewHolder.thumbView, this.displayOptions);
			
			categoryViewHolder.titleView.setText(categoryInfo.name);
			categoryViewHolder.videoCountView.setText(this.context.getString(R.string.category_item_video_count, categoryInfo.videoCount));
			// memberCount is passed as a String and videoCount as is; each format string must accept
			// that type.
			categoryViewHolder.addCountView.setText(this.context.getString(R.string.category_item_add_count, categoryInfo.memberCount+""));
			
			return convertView;
		}
	}
