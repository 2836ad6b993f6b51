/*
 * Declares the single callback that receives the outcome of a domain check.
 */
package com.leo.analytics;

/**
 * The result of LeoAgent.requireDomain: the chosen mirror, or "" when none was chosen.
 */
public interface CheckDomainCallback {

    void onCheckDone(String domain);
}
