/*
 * Receives the share dialog's show and dismiss events from ShareShowListener and
 * ShareDismissListener.
 */
package com.leo.biubiu.share;

public interface ShareCallback {

    void onDismissed();
    
    void onCancelled();
    
    void onShown();
}
