package com.leo.biubiu.accountFeature;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks in the release list do nothing.
 */
final class MyReleaseItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyRleaseActivity activity;

    MyReleaseItemClickListener(MyRleaseActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    }
}
