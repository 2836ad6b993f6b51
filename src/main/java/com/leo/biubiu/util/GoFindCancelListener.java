/*
 * Closes the dialog held in AppUtils.gotoFindDialog, not the one passed to onClick.
 */
package com.leo.biubiu.util;

import android.content.DialogInterface;

final class GoFindCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.gotoFindDialog.dismiss();
    }
}
