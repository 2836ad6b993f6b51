/*
 * Adapts DomainPicker's result listener to the public CheckDomainCallback: a chosen domain passes
 * through unchanged, no domain arrives as an empty string, and a null callback ignores both.
 */
package com.leo.analytics;

import com.leo.analytics.config.DomainResultListener;

final class DomainCheckAdapter implements DomainResultListener {
    private final CheckDomainCallback callback;

    DomainCheckAdapter(CheckDomainCallback callback) {
        this.callback = callback;
    }

    @Override public final void onNoDomain() {
        if (callback != null) {
            callback.onCheckDone("");
        }
    }

    @Override public final void onDomainSelected(String serverDomain) {
        if (callback != null) {
            callback.onCheckDone(serverDomain);
        }
    }
}
