/*
 * Reports a broker URL fetch as either a failure or a success that carries the URL.
 */
package com.leo.push;

/**
 * Hears whether the broker URL could be fetched.
 */
interface ServerUrlFetchCallback {

    void onFetchFailed();

    void onFetchSuccess(String url);
}
