/*
 * Start-button handler on the guide's page 1: it opens MainActivity and then finishes the guide
 * activity so back does not return to it.
 */
package com.leo.biubiu;

import android.content.Intent;
import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
    final GuidePageChangeListener parentListener;

    GuideStartClickListener(GuidePageChangeListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.parentListener.activity, MainActivity.class);
        this.parentListener.activity.startActivity(intent);
        this.parentListener.activity.finish();
    }
}
