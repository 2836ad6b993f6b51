/*
 * Holds one released-video row's views. MyReleaseVideoAdapter looks them up once when it inflates
 * the row and stores the holder as the row's tag for reuse.
 */
package com.leo.biubiu.accountFeature;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class VideoViewHolder {

  ImageView thumbView;
  TextView biuBadgeText;
  TextView biuTimeText;
  TextView biuCountText;
  LinearLayout boardLayout;
  ImageView deleteButton;
  TextView titleText;
  TextView addressText;
  final MyReleaseVideoAdapter adapter;
  VideoViewHolder(MyReleaseVideoAdapter adapter) {
    this.adapter = adapter;
  }
}
