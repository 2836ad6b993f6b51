/*
 * Binds comment entries (DanmakuItem) for VideoDetailActivity into comment_item rows through the
 * CustomBaseAdapter hooks. createViewHolder makes a CommentViewHolder, setViewHolder finds its
 * three views, and setView fills them for one position. The adapter holds the caller's list
 * itself, not a copy, so getItemList, setItemList and clear all act on that same list object.
 */
package com.leo.biubiu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.biubiu.danmaku.model.DanmakuItem;

import java.util.List;

final class CommentListAdapter extends CustomBaseAdapter
{
	final VideoDetailActivity activity;
	private int highlightColor;
	private int normalColor;
	private Context context;
	private List comments;
	private int emojiSize;
	
	public CommentListAdapter(VideoDetailActivity activity, Context context, List comments)
	{
		super(); 
		this.activity = activity;
		this.context = context;
		this.comments = comments;
		this.emojiSize = BuiBuiAplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.emoji_size);
		this.normalColor = activity.getResources().getColor(R.color.comments_normal);
		this.highlightColor = activity.getResources().getColor(R.color.text_green_color);
		
	}

	final List getItemList()
	{
		return this.comments;
	}

	final void setItemList(List list)
	{
		this.comments = list;
	}

	final void clear()
	{
		// Empties the shared list in place, so anyone who holds the same list sees it empty; this
		// throws if setItemList stored null.
		this.comments.clear();
	}

	@Override
	public final Object createViewHolder()
	{
		return new CommentViewHolder(this);
	}

	@Override
	public final int getCountM()
	{
		return this.comments.size();
	}

	@Override
	public final long getItemIdM(int position)
	{
		return position;
	}

	@Override
	public final Object getItemM(int position)
	{
		return comments.get(position);
	}

	@Override
	public final Context getContext()
	{
	    return this.context;
	}


	@Override
	public final int getLayoutId()
	{
		return R.layout.comment_item;
	}

	@Override
	public final void setView(Object holder, int position)
	{
		CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
		DanmakuItem danmakuEntity = (DanmakuItem) comments.get(position);
		// A null entry leaves the row untouched, so a reused view keeps the text and avatar of its
		// previous item.
		if (danmakuEntity != null)
		{
			// For example, with extras present and biuCount 3, rows 0 to 2 get the green highlight
			// and row 3 onward the normal color; without extras every row is normal.
			if ((activity.extras == null) || (position >= activity.biuCount)){
				commentViewHolder.nicknameText.setTextColor(normalColor);
			} else {
				commentViewHolder.nicknameText.setTextColor(highlightColor);
			}
			
			commentViewHolder.contentText.setText(danmakuEntity.content);
			commentViewHolder.nicknameText.setText(danmakuEntity.sender);
			
			
			try {
				// url holds an index into avatarResIds, e.g. "3" shows avatar_04. A non-numeric
				// value or anything outside 0 to 12 throws, is caught, and shows the layout's
				// avatar_01.
				int resIndex = Integer.parseInt(danmakuEntity.url);				
				commentViewHolder.avatarImage.setImageResource(AppConstants.avatarResIds[resIndex]);
			} catch (Exception e) {
				e.printStackTrace();
				commentViewHolder.avatarImage.setImageResource(R.drawable.avatar_01);
			}
		}
	}

	@Override
	public final void setViewHolder(View view, Object holder)
	{
		CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
		commentViewHolder.avatarImage = ((ImageView) view.findViewById(R.id.cmt_avatar_img));
		commentViewHolder.contentText = ((TextView) view.findViewById(R.id.cmt_content_tx));
		commentViewHolder.nicknameText = ((TextView) view.findViewById(R.id.cmt_nickname_tx));
	}
}
