/*
 * Rebuilds the Weibo token from the preferences file that WeiboAuthCallback writes and
 * WeiboShareListener clears. A null context gives null. Missing keys give empty strings and an
 * expiry of 0, so after a clear the result is a token with empty fields, not null.
 */
package com.leo.biubiu.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public final class TokenStore {

	public static Oauth2AccessToken loadToken(Context context) {
		Oauth2AccessToken token = null;
		if (null == context) {
			return null;
		}
		token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString(
				"refresh_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}
}
