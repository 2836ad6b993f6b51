/*
 * Item-click listener tied to MyRleaseActivity; it stores the activity, and its onItemClick takes
 * no action on a tapped row.
 */
package com.leo.biubiu.accountFeature;

import android.view.View;
import android.widget.AdapterView;

final class MyReleaseItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyRleaseActivity activity;

    MyReleaseItemClickListener(MyRleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
