package com.leo.account;

/**
 * This listener is used to receive the result of a AccountRequestTask.
 *
 */
public interface ResultCallback {
    
    /**
     * @param resultCode 0 means success; otherwise the request failed.
     * @param errorCode error code returned by the server
     */
    void onResult(int resultCode, int errorCode);

}
