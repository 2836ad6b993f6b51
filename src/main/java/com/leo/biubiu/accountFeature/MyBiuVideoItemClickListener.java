/*
 * Item-click listener for MyBiuVideoActivity's list; it keeps a reference to the activity, and its
 * onItemClick takes no action on the tapped row.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;
import android.widget.AdapterView;

final class MyBiuVideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyBiuVideoActivity activity;

    MyBiuVideoItemClickListener(MyBiuVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
