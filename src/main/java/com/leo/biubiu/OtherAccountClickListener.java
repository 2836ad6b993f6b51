/*
 * Opens OtherAccountInfoActivity for a tapped comment. It passes the comment's label, url and
 * sender under the session id, avatar and nickname keys.
 */
package com.leo.biubiu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.leo.biubiu.accountFeature.OtherAccountInfoActivity;
import com.leo.biubiu.danmaku.model.DanmakuItem;

final class OtherAccountClickListener implements AdapterView.OnItemClickListener
{
	final VideoDetailActivity activity;
	
	OtherAccountClickListener(VideoDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The row position indexes the activity's comments list directly, so that list must be the
		// one the adapter shows; a null entry opens nothing.
		DanmakuItem commendItem = ((DanmakuItem)this.activity.comments.get(position));
		if(commendItem != null){
			Intent accountInfoIntent = new Intent(this.activity, OtherAccountInfoActivity.class);
			accountInfoIntent.putExtra(AppConstants.sessionIdKey, commendItem.label);
			accountInfoIntent.putExtra(AppConstants.avatarKey, commendItem.url);
			accountInfoIntent.putExtra(AppConstants.nicknameKey, commendItem.sender);
			this.activity.startActivity(accountInfoIntent);			
		}
	}
}
