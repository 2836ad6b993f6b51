/*
 * Click handler that just closes the clicked dialog, used by the login-failure prompt.
 */
package com.leo.biubiu.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
