/*
 * Checks how ArrayResponseListener turns an array reply into a result code and data. The reply's
 * leading status element picks the code, and the data is the rest of the array, the whole array or
 * nothing.
 */
package com.leo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArrayResponseListenerTest {

    private int code;
    private JSONArray data;

    /**
     * Feeds the reply straight to onResponse and copies what the listener's callback received into
     * the fields, so the assertions after each call see that reply's outcome.
     */
    private void reply(JSONArray response) {
        new ArrayResponseListener((resultCode, result) -> {
            code = resultCode;
            data = result;
        }).onResponse(response);
    }

    @Test
    public void replyStatusDecidesCodeAndData() throws Exception {
        // Status 1 gives code 0 and strips the status, so [1,"a","b"] arrives as ["a","b"].
        reply(new JSONArray("[1, \"a\", \"b\"]"));
        assertEquals(0, code);
        assertEquals("[\"a\",\"b\"]", data.toString());

        // Status 3 gives code -1 and passes the reply on whole, status included.
        JSONArray failed = new JSONArray("[3, \"no\"]");
        reply(failed);
        assertEquals(-1, code);
        assertEquals(failed.toString(), data.toString());

        // A reply whose first element is not a number gives code 1 and no data.
        reply(new JSONArray("[\"x\"]"));
        assertEquals(1, code);
        assertNull(data);
    }
}
