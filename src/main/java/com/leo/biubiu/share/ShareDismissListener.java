/*
 * Reports the closing of the share sheet to the controller's callback as either a cancel or a
 * plain dismiss.
 */
package com.leo.biubiu.share;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnDismissListener {

    final ShareDialogController controller;
    
    ShareDismissListener(ShareDialogController controller) {
        this.controller = controller;
    }
    
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // If reportCancel is true, the callback gets onCancelled. If it is false, the callback
        // gets onDismissed and the flag goes back to true. Either way every dismiss leaves the
        // flag true, including when no callback is set.
        if (controller.listener != null && controller.reportCancel) {
            controller.listener.onCancelled();
        }else {
            if (controller.listener != null) {
                controller.listener.onDismissed();
            }
            controller.reportCancel = true;
        }
    }
    
}
