/*
 * Button handler that closes the login prompt when its decline button is pressed.
 */
package com.leo.biubiu.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
