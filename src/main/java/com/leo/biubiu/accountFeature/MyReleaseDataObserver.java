/*
 * Change observer for MyRleaseActivity; each notification first runs the base DataSetObserver
 * handling, then looks at videoList only when it is non-null.
 */
package com.leo.biubiu.accountFeature;

import android.database.DataSetObserver;

final class MyReleaseDataObserver extends DataSetObserver {
    final MyRleaseActivity activity;

    MyReleaseDataObserver(MyRleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        if (activity.videoList != null) {
            activity.videoList.size();
        }
    }
}
