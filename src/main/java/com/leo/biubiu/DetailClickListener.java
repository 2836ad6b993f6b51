/*
 * Click handler bound to one CategoryInfo; a click asks the VideoDetailActivity to show that
 * category's videos.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.data.CategoryInfo;

final class DetailClickListener
  implements View.OnClickListener
{
  final VideoDetailActivity activity;
  /**
   * Captured at construction, so each listener keeps its own category.
   */
  final CategoryInfo option;

  DetailClickListener(VideoDetailActivity activity, CategoryInfo option)
  {
    this.activity = activity;
    this.option = option;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.showCategoryVideos(this.option);
  }
}
