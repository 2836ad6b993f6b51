/*
 * Forwards the share sheet's show event to the controller's callback as onShown, and does nothing
 * when no callback is set.
 */
package com.leo.biubiu.share;

import android.content.DialogInterface;

final class ShareShowListener implements DialogInterface.OnShowListener {

    final ShareDialogController controller;
    
    
    ShareShowListener(ShareDialogController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onShow(DialogInterface dialog) {
        if(controller.listener != null) {
            controller.listener.onShown();
        }
    }

}
