/*
 * Lets a URL check report its outcome through one of two methods.
 */
package com.leo.push.util;

/**
 * Hears whether a URL answered 200.
 */
public interface UrlCheckCallback {

    void onReachable();

    void onUnreachable();
}
