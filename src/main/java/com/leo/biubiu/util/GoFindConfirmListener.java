/*
 * Closes AppUtils.gotoFindDialog and opens MainActivity from the activity it was built with,
 * passing 1 under AppConstants.mainPositionKey.
 */
package com.leo.biubiu.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.leo.biubiu.AppConstants;
import com.leo.biubiu.MainActivity;

final class GoFindConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;

    GoFindConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed through the static field, so it must still point at the dialog on screen.
        AppUtils.gotoFindDialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(AppConstants.mainPositionKey, 1);
        activity.startActivity(intent);
    }
}
