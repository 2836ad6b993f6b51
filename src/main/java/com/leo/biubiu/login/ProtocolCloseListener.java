/*
 * Click handler that finishes the protocol activity, closing that screen.
 */
package com.leo.biubiu.login;

import android.view.View;

final class ProtocolCloseListener implements View.OnClickListener {

    final ProtocolActivity activity;


    ProtocolCloseListener(final ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
