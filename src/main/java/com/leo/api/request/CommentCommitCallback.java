/*
 * Passes the comment-commit reply's status and raw array straight to a JsonResponseCallback, with
 * no parsing or status check, so the receiver decides what counts as success.
 */
package com.leo.api.request;

import com.leo.account.ArrayCallback;

import org.json.JSONArray;

/*
 * 提交评论callback
 * <p>
 */
final class CommentCommitCallback implements ArrayCallback {
    final ApiClient client;
    final JsonResponseCallback callback;
    
    CommentCommitCallback(ApiClient client, JsonResponseCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onArrayResult(final int status, final JSONArray json) {
        this.callback.onResponse(status, json);
    }
}
