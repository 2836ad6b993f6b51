/*
 * Holds one favorite row's views. FavoriteAdapter.setViewHolder fills them once, and setView
 * reuses them on every bind of that row.
 */
package com.leo.biubiu.accountFeature;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FavoriteViewHolder {

  ImageView coverImage;
  TextView titleText;
  TextView indexText;
  TextView publishText;
  TextView controlText;
  LinearLayout itemLayout;
  RelativeLayout buttonLayout;
  final FavoriteAdapter adapter;

  FavoriteViewHolder(FavoriteAdapter adapter) {
    this.adapter = adapter;
  }
}
