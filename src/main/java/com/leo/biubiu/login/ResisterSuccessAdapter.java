/*
 * Feeds avatar images to a Gallery on the registration-success screen. getView wraps each position
 * onto the shared avatar array, so scrolling cycles through the avatars repeatedly.
 * ResisterSuccessItemSelectedListener applies the same modulo to turn a selected position back
 * into an avatar index.
 */
package com.leo.biubiu.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.R;

public final class ResisterSuccessAdapter extends BaseAdapter {

    final ResisterSusccessActivity activity;

    private Context context;


    public ResisterSuccessAdapter(final ResisterSusccessActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // A count of Integer.MAX_VALUE makes the list practically endless; getView wraps every
        // position onto the avatar array.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        // Items are the raw positions, not avatar indices; callers wrap them with the same modulo.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new ImageView is built for each call and sized to galley_item_width in both
        // dimensions, so every item is square.
        ImageView imageView = new ImageView(context);
        // For example, with eight avatars position 10 shows avatar 2.
        imageView.setImageResource(
                AppConstants.avatarResIds[position % AppConstants.avatarResIds.length]);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new Gallery.LayoutParams(activity.getResources()
                                                                  .getDimensionPixelSize(
                                                                          R.dimen.galley_item_width),
                                                           activity.getResources()
                                                                   .getDimensionPixelSize(
                                                                           R.dimen.galley_item_width)));
        return imageView;
    }
}
