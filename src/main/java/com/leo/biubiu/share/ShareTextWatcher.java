/*
 * Attached to the Weibo compose text. All three callbacks have empty bodies, so edits trigger
 * nothing, and the final text is read only when WeiboShareImageCallback builds the post.
 */
package com.leo.biubiu.share;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {

    final ShareDialogController controller;
    
    ShareTextWatcher(ShareDialogController controller) {
        this.controller = controller;
    }
    
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public final void afterTextChanged(Editable s) {
        
    }

}
