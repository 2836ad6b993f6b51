/*
 * Keeps the avatar, content and nickname views of one comment row;
 * CommentListAdapter.setViewHolder fills them in and setView reads them.
 */
package com.leo.biubiu;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder
{
  public ImageView avatarImage;
  public TextView contentText;
  public TextView nicknameText;
  final CommentListAdapter adapter;
  
  CommentViewHolder(CommentListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
