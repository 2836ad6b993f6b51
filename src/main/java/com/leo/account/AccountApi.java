/*
 * Builds JSON request bodies for the account server's sign-in, register, reset-password,
 * verify-code and profile-change endpoints and hands each to a new AccountRequestTask, which posts
 * it off the main thread and reports back through a ResultCallback. Sign-in and register also pass
 * the UserInfo, so the task can fill it in and store it with the new Session in this object's user
 * and session fields. Register, reset-password and verify-code wrap the caller's callback in
 * listeners that turn the task's 0/-1 result into codes for that operation. Captcha images go
 * through CaptchaTask, and postJson sends any JSON through the shared RequestManager queue.
 * modifyInfo reads the session token, so sign-in or setSession must come first.
 */
package com.leo.account;

import android.os.Handler;
import android.text.TextUtils;

import com.leo.api.request.BitmapResultCallback;
import com.leo.biubiu.BuiBuiAplication;
import com.leo.biubiu.net.RequestManager;
import com.leo.biubiu.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide API to access account server.
 *
 */
public final class AccountApi {
    
    private String baseUrl = System.getProperty("biubiu.server", "https://auth-server.example").replace("http://", "https://");
    /**
     * Same property, but without the rewrite, so the default stays on plain http.
     */
    String httpBaseUrl = System.getProperty("biubiu.server", "http://auth-server.example");
    
    /**
     * Both fields are package-private so AccountRequestTask can set them directly after a
     * successful sign-in or registration.
     */
    UserInfo user;
    Session session;
    
    private Handler mainHandler = new Handler();

    /** Get the current user. might be null */
    public UserInfo getUser() {
        return user;
    }
    
    public void setUser(UserInfo user) {
        this.user = user;
    }
    
    /**
     * 登录
     */
    public void signIn(final UserInfo user, final ResultCallback listener) {
        // If put throws, the exception is swallowed and the request still goes out with whatever
        // keys were added before it.
        JSONObject body = new JSONObject();
        try {
            body.put("phone-no", user.phone);
            body.put("user-pwd", user.password);
        } catch (JSONException e) {
        }
        // A new task is built on every call because an AsyncTask instance can only be executed
        // once.
        AccountRequestTask task = new AccountRequestTask(this);
        task.url = baseUrl + "/account/sign_in";
        task.body = body;
        task.user = user;
        task.callback = listener;
        // SIGN_IN makes the task read the token, nickname, avatar and user id from the reply and
        // save them in this object.
        task.requestType = AccountRequestTask.SIGN_IN;
        task.execute();
    }
    
    public void register(final UserInfo user, String verifyCode, final ResultCallback listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone-no", user.phone);
            body.put("user-pwd", user.password);
            body.put("verify-code", verifyCode);
        } catch (JSONException e) {
        }
        AccountRequestTask task = new AccountRequestTask(this);
        task.url = baseUrl + "/account/register";
        task.body = body;
        task.user = user;
        // SIGN_UP makes the task read only the token and user id, so nickname and avatar stay
        // unset after registration.
        task.requestType = AccountRequestTask.SIGN_UP;
        // The wrapper turns the task's result into 11 on success and 12 on failure before the
        // caller sees it.
        task.callback = new RegisterResultListener(listener);
        task.execute();
    }
    
    public void setSession(Session session) {
        this.session = session;
    }
    
    public void fetchCaptcha(BitmapResultCallback listener) {
        // The listener receives the image together with the captcha-session header, and that
        // header is what requestVerifyCode later sends as captchaSession.
        CaptchaTask task = new CaptchaTask(this);
        task.listener = listener;
        task.execute();
    }
    
    public void resetPassword(String phone, String password, String verifyCode,
                              ResultCallback listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone-no", phone);
            body.put("user-pwd", password);
            body.put("verify-code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountRequestTask task = new AccountRequestTask(this);
        task.url = baseUrl + "/account/reset_pwd";
        task.body = body;
        // The caller sees 12 on success and 13 on failure; no user is attached, so the reply only
        // decides success or failure.
        task.callback = new ResetPasswordResultListener(listener);
        task.execute();
    }
    
    public void requestVerifyCode(final String phone, String resetPwd, String captchaSession,
            String captchaCode, ResultCallback listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone-no", phone);
            // reset-pwd is sent only when non-empty, so a null or empty value leaves the key out
            // of the body.
            if (!TextUtils.isEmpty(resetPwd)) {
                body.put("reset-pwd", resetPwd);
            }
            // The captcha pair is sent only when both values are non-empty; if only one is given,
            // both are dropped.
            if (!TextUtils.isEmpty(captchaSession) && !TextUtils.isEmpty(captchaCode)) {
                body.put("captcha-session", captchaSession);
                body.put("captcha-code", captchaCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountRequestTask task = new AccountRequestTask(this);
        task.url = baseUrl + "/account/request_verify_code";
        task.body = body;
        // The caller sees 9 on success and 10 on failure.
        task.callback = new VerifyCodeResultListener(listener);
        task.execute();
    }
    
    /**
     * Posts the JSON body to the url; reports 2339 when there is no network.
     */
    public void postJson(String url, JSONObject body, final ArrayCallback callback) {
        // The network check runs on the caller's thread, so with no connection the callback fires
        // at once, before this method returns.
        if (NetworkUtil.isNetworkConnected(BuiBuiAplication.getInstance()) == false) {
            callback.onArrayResult(2339, null);
            return;
        }
        String json = body.toString();
        // Success replies go to ArrayResponseListener, which strips the status element, and
        // transport errors go to ErrorResponseListener, which reports -1 with null data.
        RequestManager.getInstance(BuiBuiAplication.getInstance()).addRequest(url,
        		new ArrayResponseListener(callback),
        		new ErrorResponseListener(callback),
        		json);
    }
    
    public Session getSession() {
        return session;
    }

    /**
     * Package-private so CaptchaTask can build the captcha URL from the same rewritten https
     * address.
     */
    String getBaseUrl() {
        return baseUrl;
    }
    
    /**
     * please login first.
     */
    public void modifyInfo(UserInfo user, String password, final ResultCallback listener) {
        // 修改用户信息
        JSONObject body = new JSONObject();
        try {
            // session.token is read directly, so session must have been set by sign-in,
            // registration or setSession.
            body.put("leo-session", session.token);
            body.put("user-nickname", user.nickname);
            body.put("user-avatar", user.avatar);
            // A password change is sent only when a new password is given; user.password goes as
            // the current password and the argument as the new one.
            if (!TextUtils.isEmpty(password)) {
                body.put("user-pwd", user.password);
                body.put("new-user-pwd", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountRequestTask task = new AccountRequestTask(this);
        task.url = baseUrl + "/account/modify_info";
        task.body = body;
        task.user = user;
        task.callback = listener;
        // MODIFY_INFO matches neither branch in the task's reply parsing, so a "1" reply is
        // reported as success without changing the stored user or session.
        task.requestType = AccountRequestTask.MODIFY_INFO;
        task.execute();
    }
}
