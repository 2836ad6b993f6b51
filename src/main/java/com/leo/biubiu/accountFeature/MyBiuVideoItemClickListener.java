package com.leo.biubiu.accountFeature;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks do nothing; opening a video goes through ThumbClickListener on the thumbnail.
 */
final class MyBiuVideoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MyBiuVideoActivity activity;

    MyBiuVideoItemClickListener(MyBiuVideoActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    }
}
