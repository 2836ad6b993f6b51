package com.leo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.leo.api.request.ApiClient;
import com.leo.biubiu.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in and registration as the account screens call them (ApiClient -> AccountApi ->
 * AccountRequestTask/CaptchaTask over HTTPS with res/raw/leo) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    private final ApiClient api = ApiClient.getInstance();
    private int[] result;
    private Object[] captcha;

    private final ResultCallback callback = (code, detail) -> result = new int[] {code, detail};

    /** Waits for the request's callback on the main looper and returns {resultCode, errorCode}. */
    private int[] await() throws InterruptedException {
        for (int i = 0; i < 400 && result == null && captcha == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        int[] got = result;
        result = null;
        return got;
    }

    @Test
    public void signInWithRightAndWrongPassword() throws Exception {
        api.request(new UserInfo("13800000002", "biubiu02"), callback);
        assertEquals(0, await()[0]);
        assertTrue(api.isLoggedIn());
        assertEquals("Xiaoyu", api.accountManager.getUser().getNickname());
        assertEquals("4", api.accountManager.getUser().getAvatar());
        assertNotNull(api.accountManager.getUser().getUserId());

        api.request(new UserInfo("13800000002", "nope"), callback);
        int[] wrong = await();
        assertEquals(-1, wrong[0]);
        assertEquals(5, wrong[1]);
    }

    @Test
    public void registerWithCaptchaAndSmsCode() throws Exception {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // Without a captcha answer the server asks for one (10), as the register form expects.
        api.postRequestWithHeaders(phone, null, null, null, callback);
        assertEquals(10, await()[1]);

        api.submit((bitmap, session, status) -> captcha = new Object[] {bitmap, session, status});
        await();
        assertEquals(200, captcha[2]);
        assertNotNull((Bitmap) captcha[0]);
        String session = (String) captcha[1];
        String answer = Backend.lastMatch("captcha " + session + " = (\\w+)");
        captcha = null;

        api.postRequestWithHeaders(phone, "", session, answer, callback);
        assertEquals(9, await()[0]);
        String code = Backend.lastMatch("SMS to " + phone + ": verify code (\\d+)");

        api.requestWithParam(new UserInfo(phone, "secret1"), code.equals("000000") ? "000001" : "000000", callback);
        int[] wrong = await();
        assertEquals(12, wrong[0]);
        assertEquals(4, wrong[1]);

        api.requestWithParam(new UserInfo(phone, "secret1"), code, callback);
        assertEquals(11, await()[0]);
        assertNotNull(api.accountManager.getUser().getUserId());
        api.request(new UserInfo(phone, "secret1"), callback);
        assertEquals(0, await()[0]);
    }
}
