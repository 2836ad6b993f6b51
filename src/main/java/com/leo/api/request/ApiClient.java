/*
 * Singleton facade that builds JSON request bodies for the account, video, comment and message
 * services and posts them through the shared AccountApi. Each request is paired with a callback
 * object that turns the server's JSON array reply into listener calls. Base URLs are static and
 * fixed when the class loads, and each method appends its own path to one of them. Most requests
 * read the session token from accountManager at call time, so login state decides what is sent.
 * Several methods check their inputs first and report failure synchronously through the callback,
 * without any network call, while sign-in, registration and similar account operations are
 * forwarded to AccountApi unchanged.
 */
package com.leo.api.request;

import android.text.TextUtils;

import com.leo.account.AccountApi;
import com.leo.account.ResultCallback;
import com.leo.account.UserInfo;
import com.leo.biubiu.callback.MarkerListener;
import com.leo.biubiu.callback.VideoErrorListener;
import com.leo.biubiu.data.CategoryInfo;
import com.leo.biubiu.data.NamedStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
	private MarkerListener listener;
	/**
	 * Read once at class load; the static block reads the same system property for every other
	 * URL, so setting it points all services at one host.
	 */
	public static String biubiuBaseUrl = System.getProperty("biubiu.server", "http://api.app.example");

	public static String accountHttpsUrl;

	public static String accountUrl;

	public static String videoUrl;
	public static String messageUrl;
	public static String commentUrl;
	public static String uploadUrl;
	public AccountApi accountManager;
	private static ApiClient instance;

	private ApiClient() {
		accountManager = new AccountApi();
	}

	/**
	 * Created lazily on the first call, after which every call returns the same object, so
	 * accountManager and its session are shared by all callers.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * Returns null when no session is held, otherwise that session's token; requestVideoBySession
	 * relies on this null to leave the session key out of its body.
	 */
	public static String getSessionId() {
		return ApiClient.getInstance().accountManager.getSession() == null ? null
				: ApiClient.getInstance().accountManager.getSession().getToken();
	}

	static {
		accountHttpsUrl = System.getProperty("biubiu.server", "https://api.account.example").replace("http://", "https://");

		accountUrl = System.getProperty("biubiu.server", "http://api.account.example");

		videoUrl = System.getProperty("biubiu.server", "http://video.app.example");

		messageUrl = System.getProperty("biubiu.server", "http://message.app.example");

		commentUrl = System.getProperty("biubiu.server", "http://comment.app.example");

		uploadUrl = System.getProperty("biubiu.server", "http://upload.app.example");
	}

	/**
	 * Forwards to AccountApi, which owns the session that the request methods below read.
	 */
	public final void signIn(final UserInfo userInfo,
			final ResultCallback resultCallback) {
		accountManager.signIn(userInfo, resultCallback);
	}

	public final void register(UserInfo userInfo, String verifyCode,
			final ResultCallback resultCallback) {
		accountManager.register(userInfo, verifyCode, resultCallback);
	}

	public final void modifyInfo(
			UserInfo userInfo, String newPassword,
			final ResultCallback resultCallback) {
		accountManager.modifyInfo(userInfo, newPassword,
				resultCallback);
	}

	public final void resetPassword(String phone, String password, String verifyCode,
			final ResultCallback result) {
		accountManager.resetPassword(phone, password, verifyCode,
				result);
	}

	public final void requestVerifyCode(String phoneNumber, String resetPwd,
			String captchaSession, String captchaCode,
			final ResultCallback result) {
		accountManager.requestVerifyCode(phoneNumber, resetPwd, captchaSession,
				captchaCode, result);
	}

	/**
	 * 注销
	 * 
	 * @param result
	 *            回调
	 */
	public final void logout(final ResultCallback result) {
		String url = accountUrl + "/account/log_out";
		// With no session, the method returns before posting and result is never called; a failure
		// while building the JSON ends the same way.
		if (accountManager.getSession() == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("leo-session", accountManager.getSession()
					.getToken());
		} catch (Exception e) {
			return;
		}
		// LogoutCallback reports the outcome to result as a pair of ints, not as a message.
		LogoutCallback jsonCallback = new LogoutCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	public final void fetchCaptcha(final BitmapResultCallback result) {
		accountManager.fetchCaptcha(result);
	}

	/**
	 * 判断是否Login状态
	 * 
	 * @return true or false
	 */
	public final boolean isLoggedIn() {
		// Logged in means only that AccountApi currently holds a session object; the token itself
		// is not examined.
		return accountManager.getSession() != null;
	}

	public final void setListener(MarkerListener listener) {
		this.listener = listener;
	}

	/**
	 * 提交评论
	 */
	public final void commitComment(String comment, String videoId, String uploaderId,
			final JsonResponseCallback result) {
		// Without a session nothing is posted and result is never invoked. The body carries the
		// token, the uploader's account id and the signed-in user's nickname.
		if (accountManager.getSession() != null) {
			String url = commentUrl + "/comment/1_1/commit";
			JSONObject json = new JSONObject();
			try {
				json.put("leo-session",
						accountManager.getSession().getToken());
				json.put("video", videoId);
				json.put("content", comment);
				json.put("account", uploaderId);
				json.put("user-nickname", accountManager.getUser().getNickname());
			} catch (JSONException e) {
				return;
			}
			CommentCommitCallback jsonCallback = new CommentCommitCallback(this, result);
			this.accountManager.postJson(url, json, jsonCallback);
		}
	}

	/**
	 * 创建“喜欢”视频分类
	 */
	public final void createLikeCategory(String session, String cateId,
			final com.leo.biubiu.callback.ResultCallback result) {
		String url = videoUrl + "/video/like_category_create";
		JSONObject json = new JSONObject();
		try {
			json.put("leo-session", session);
			json.put("category-id", cateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The outcome depends only on the reply status, because CategoryCreateCallback discards
		// what it parses.
		CategoryCreateCallback jsonCallback = new CategoryCreateCallback(this,
				result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 删除‘喜欢’分类
	 */
	public final void deleteLikeCategory(String session, String category,
			final int categoryIndex,
			final com.leo.biubiu.callback.ResultCallback result) {
		String url = videoUrl + "/video/like_category_delete";
		JSONObject json = new JSONObject();
		try {
			// An empty session or category fails at once through onFailed with an empty message
			// and code 0, before any request is made.
			if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(category)) {
				json.put("leo-session", session);
				json.put("category-id", category);
			} else {
				// fail invoke
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// categoryIndex is never sent to the server; the callback hands it back on success.
		CategoryDeleteCallback jsonCallback = new CategoryDeleteCallback(this,
				result, categoryIndex);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求视频评论
	 */
	public final void requestCommentsForVideo(final String videoid,
			final VideoErrorListener callback) {
		String url = commentUrl + "/comment/request";
		JSONObject json = new JSONObject();
		try {
			// Always asks from the start of the comment range. DanmakuCommentCallback caches the
			// reply under videoid and falls back to that cache when the request fails.
			json.put("range-start", "0");
			json.put("video", videoid);
		} catch (JSONException e) {
			return;
		}
		// 弹幕
		DanmakuCommentCallback jsonCallback = new DanmakuCommentCallback(this,
				callback,videoid);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	public final void removeVideo(final com.leo.biubiu.callback.ResultCallback result,
			String videoId) {
		String url = videoUrl + "/video/remove";
		JSONObject json = new JSONObject();
		// Not logged in means nothing is posted and result is never called.
		if(isLoggedIn()){
		try {
			
				json.put("leo-session",
						accountManager.getSession().getToken());
				json.put("video", videoId);
			
		} catch (JSONException e) {
			return;
		}
		VideoRemoveCallback jsonCallback = new VideoRemoveCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);}
	}

	public final void loadLikeCategories(
			final com.leo.biubiu.callback.ResultCallback result, String session,
			String account) {
		String url = videoUrl + "/video/like_category_query";
		JSONObject json = new JSONObject();
		try {
			// The session takes precedence over account, so when both are given only leo-session
			// is sent. With neither, the call fails synchronously with code 0.
			if (!TextUtils.isEmpty(session)) {
				json.put("leo-session", session);
			} else if (!TextUtils.isEmpty(account)) {
				json.put("account", account);
			} else {
				// fail invoke
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LikeCategoryListCallback jsonCallback = new LikeCategoryListCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	public final void requestComments(
			final com.leo.biubiu.callback.ResultCallback result, String id,
			String preComment, boolean account, boolean rangeReverse) {

		String url = commentUrl + "/comment/1_2/request";
		JSONObject json = new JSONObject();
		try {
			// An empty id fails synchronously with code 0. Otherwise account is sent as a boolean
			// flag, pre-comment only when non-empty, and range-reverse as given.
			if (!TextUtils.isEmpty(id)) {
				json.put("video", id);
				json.put("account", account);
				if (!TextUtils.isEmpty(preComment))
					json.put("pre-comment", preComment);
				json.put("range-reverse", rangeReverse);

			} else {
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommentRequestCallback jsonCallback = new CommentRequestCallback(this,
				true, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求Push视频分类
	 * 
	 * @param listener
	 */
	public final void requestPushCategories(final VideoErrorListener listener) {
		String url = videoUrl + "/video/request_push_category";
		JSONObject json = new JSONObject();
		// Sends an empty body, so no session is needed.
		CategoryPushCallback jsonCallback = new CategoryPushCallback(this,
				listener);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求视频列表
	 * 
	 * @param listener
	 * @param preVideoId
	 *            The starting point for the videos to load;
	 * @param offset
	 */
	public final void requestVideoBySession(final VideoErrorListener listener,
			String preVideoId, final int offset) {
		String url = videoUrl + "/video/request_by_session";
		JSONObject json = new JSONObject();
		try {
			// When nobody is logged in, getSessionId returns null, and JSONObject.put with a null
			// value removes the key, so the body then has no leo-session.
			json.put("leo-session", getSessionId());
			if (!TextUtils.isEmpty(preVideoId)) {
				json.put("pre-video", preVideoId);
			}
		} catch (JSONException e) {
			return;
		}
		// offset is not sent to the server; it is passed to the callback instead.
		SessionVideoListCallback jsonCallback = new SessionVideoListCallback(this,
				listener, offset);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求视频相关的评论
	 */
	public final void requestVideoComments(VideoErrorListener listener,
			String preVideoId, int offset, String session, String account) {
		String url = commentUrl + "/comment/request_video";
		JSONObject json = new JSONObject();
		try {
			// The same session-or-account rule as loadLikeCategories applies here.
			if (!TextUtils.isEmpty(session)) {
				json.put("leo-session", session);
			} else if (!TextUtils.isEmpty(account)) {
				json.put("account", account);
			} else {
				// With neither a session nor an account, the listener is told loading finished
				// with null data and offset 0, and no request is made.
				listener.onVideoDataLoadFinished(null, 0);
				return;
			}
			// A null preVideoId removes the key rather than sending a null value.
			json.put("pre-video", preVideoId);
		} catch (JSONException e) {
			return;
		}
		PagedVideoListCallback jsonCallback = new PagedVideoListCallback(this,
				listener, offset);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求视频列表
	 */
	public final void requestMostCommentVideos(VideoErrorListener listener,
			boolean isCache) {
		String url = commentUrl + "/comment/request_most_comment_video";
		JSONObject json = new JSONObject();
		try {
			// The session is optional here; without one, an empty body is posted.
			if (isLoggedIn()) {
				json.put("leo-session",
						accountManager.getSession().getToken());
			}
		} catch (JSONException e) {
			return;
		}

		VideoListCallback jsonCallback = new VideoListCallback(this, listener,
				true);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	public final void requestCategoryVideo(CategoryInfo category,
			VideoErrorListener listener, int startIndex) {
		String url = videoUrl + "/video/1_1/request_category";

		JSONObject json = new JSONObject();
		try {
			// Only the category id is sent.
			json.put("category-id", category.id);
		} catch (JSONException e) {
			return;
		}

		VideoDataCallback jsonCallback = new VideoDataCallback(this, category,
				0, listener);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求指定分类下的视频
	 * 
	 * @param categoryInfo
	 * @param offset
	 * @param listener
	 */
	public final void requestVideosByCategory(CategoryInfo categoryInfo, int offset,
			VideoErrorListener listener) {
		// pageMode tells VideoInfoCallback how the reply relates to the paging state. It stays 1
		// when a continuation cursor is sent, becomes 0 when offset is 1 but no cursor exists, and
		// otherwise copies offset.
		int pageMode = 1;
		String url = videoUrl + "/video/1_1/request_by_category";

		JSONObject json = new JSONObject();
		// Captured before posting and passed to the callback together with categoryInfo.
		String previousSession = categoryInfo.paging.reqSession;
		try {
			json.put("category-id", categoryInfo.id);
			if (offset == 1) {
				// The req-session and pre-page pair is preferred, and the literal text null counts
				// as missing. For example, reqSession abc with prePage null falls through to
				// pre-video, and with no preVideo either, pageMode becomes 0 and only category-id
				// is sent.
				if (!TextUtils.isEmpty(categoryInfo.paging.reqSession)
						&& !categoryInfo.paging.reqSession.equals("null")
						&& !TextUtils.isEmpty(categoryInfo.paging.prePage)
						&& !categoryInfo.paging.prePage.equals("null")) {
					json.put("req-session",
							categoryInfo.paging.reqSession);
					json.put("pre-page",
							categoryInfo.paging.prePage);
				} else if (!TextUtils.isEmpty(categoryInfo.paging.preVideo)) {
					json.put("pre-video",
							categoryInfo.paging.preVideo);
				} else {
					pageMode = 0;
				}
			} else {
				// Any offset other than 1, for example 0, sends no cursor and passes offset on
				// unchanged as pageMode.
				pageMode = offset;
			}
		} catch (JSONException e) {
			return;
		}

		VideoInfoCallback jsonCallback = new VideoInfoCallback(this,
				pageMode, categoryInfo, previousSession, listener);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求喜欢的视频
	 * 
	 * @param paging
	 * @param offset
	 * @param listener
	 */
	public final void requestLikedVideo(NamedStrings paging, int offset,
			VideoErrorListener listener) {
		// Follows the same cursor rules and pageMode values as requestVideosByCategory, but a
		// session is required.
		int pageMode = 1;
		String url = videoUrl + "/video/1_1/like_video_query";

		JSONObject json = new JSONObject();
		String previousSession = paging.reqSession;
		try {
			if (isLoggedIn()) {
				json.put("leo-session",
						accountManager.getSession().getToken());
			} else {
				// When not logged in, the method returns without posting and without notifying
				// listener.
				return;
			}
			if (offset == 1) {
				if (!TextUtils.isEmpty(paging.reqSession)
						&& !paging.reqSession.equals("null")
						&& !TextUtils.isEmpty(paging.prePage)
						&& !paging.prePage.equals("null")) {
					json.put("req-session",
							paging.reqSession);
					json.put("pre-page",
							paging.prePage);
				} else if (!TextUtils.isEmpty(paging.preVideo)) {
					json.put("pre-video",
							paging.preVideo);
				} else {
					pageMode = 0;
				}
			} else {
				pageMode = offset;
			}
		} catch (JSONException e) {
			return;
		}

		MainListPageCallback jsonCallback = new MainListPageCallback(this,
				pageMode, paging, previousSession, listener);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 按账号请求视频列表
	 * 
	 * @param paging
	 * @param listener
	 */
	public final void requestVideosByAccount(NamedStrings paging,
			VideoErrorListener listener, String account) {
		// hasMore becomes the callback's mode, 1 or 0. Unlike the category and liked-video
		// requests, the text null is not treated as missing here, and there is no offset.
		boolean hasMore = false;
		String url = videoUrl + "/video/1_1/request_by_account";
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);

			if (!TextUtils.isEmpty(paging.reqSession)
					&& !TextUtils.isEmpty(paging.prePage)) {
				json.put("req-session",
						paging.reqSession);
				json.put("pre-page", paging.prePage);
				hasMore = true;
			} else if (!TextUtils.isEmpty(paging.preVideo)) {
				json.put("pre-video", paging.preVideo);
				hasMore = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		VideoPageCallback jsonCallback = new VideoPageCallback(this,
				paging, listener, hasMore ? 1 : 0);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 请求消息总数
	 * 
	 * @param result
	 * @param sessionId
	 */
	public final void requestTotalMessages(
			final com.leo.biubiu.callback.ResultCallback result, String sessionId) {
		String url = messageUrl + "/message/request_total";

		JSONObject json = new JSONObject();
		try {
			// A session is required; an empty sessionId fails synchronously with code 0.
			if (!TextUtils.isEmpty(sessionId)) {
				json.put("leo-session", sessionId);
			} else {
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MessageTotalCallback jsonCallback = new MessageTotalCallback(this,
				result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * 视频分类统计
	 * 
	 * @param result
	 * @param session
	 * @param account
	 */
	public final void requestVideoCategoryStat(
			final com.leo.biubiu.callback.ResultCallback result, String session,
			String account) {
		String url = videoUrl + "/video/video_category_stat";
		JSONObject json = new JSONObject();
		try {
			// Applies the same session-over-account rule, with the same synchronous failure when
			// both are empty.
			if (!TextUtils.isEmpty(session)) {
				json.put("leo-session", session);
			} else if (!TextUtils.isEmpty(account)) {
				json.put("account", account);
			} else {
				// fail invoke
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VideoStatCallback jsonCallback = new VideoStatCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	/**
	 * request video details by videoid
	 * 
	 * @param result
	 * @param videoid
	 */
	public final void requestVideoById(
			final com.leo.biubiu.callback.ResultCallback result, String videoid) {
		String url = videoUrl + "/video/request_by_id";
		JSONObject json = new JSONObject();
		try {
			// An empty videoid fails at once with an empty message and the code shown. A non-empty
			// one is wrapped in a one-element array under video.
			if (!TextUtils.isEmpty(videoid)) {
				JSONArray ids = new JSONArray();
				ids.put(0, videoid);
				json.put("video", ids);
			} else {
				// fail invoke
				result.onFailed("", 2339);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VideoByIdCallback jsonCallback = new VideoByIdCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}

	public final void requestCommentVideos(
			final com.leo.biubiu.callback.ResultCallback result, String session,
			String videoId) {
		String url = messageUrl + "/message/request_comment_video";

		JSONObject json = new JSONObject();
		try {
			// A session is required, while the video id is optional and left out when empty.
			if (!TextUtils.isEmpty(session)) {
				json.put("leo-session", session);
				if (!TextUtils.isEmpty(videoId)) {
					json.put("video", videoId);
				}
			} else {
				// fail invoke
				result.onFailed("", 0);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommentVideoCallback jsonCallback = new CommentVideoCallback(this, result);
		this.accountManager.postJson(url, json, jsonCallback);
	}
}
