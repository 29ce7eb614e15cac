/*
 * Stand-in for the Sina Weibo Android SDK 1.x (com.weibo.net), which can't be had: only the members the app calls.
 * No Weibo service is reached. Sign-in with any non-empty account and password gives a token; a status posted with
 * a token is kept in memory (getPostedStatuses) and answered like the service; without a token it is refused.
 */
package com.weibo.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The SDK entry: sign-in and API requests. */
public class Weibo {

	public static final String SERVER = "https://api.weibo.com/2/";

	private static Weibo instance;

	private static final List<String> postedStatuses = Collections.synchronizedList(new ArrayList<String>());

	private Token accessToken;

	private long statusId;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** Password sign-in (xAuth): a token for any non-empty account and password. */
	public Oauth2AccessToken getOauth2AccessToken(Context context, String appKey, String appSecret, String userName,
			String password) throws WeiboException {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			throw new WeiboException("{\"error\":\"username or password error\",\"error_code\":21325}");
		}
		return new Oauth2AccessToken(UUID.randomUUID().toString());
	}

	public void setAccessToken(Token token) {
		accessToken = token;
	}

	public Token getAccessToken() {
		return accessToken;
	}

	/**
	 * Calls an API. statuses/update.json and statuses/upload.json (parameter status) are kept and answered with the
	 * new status; without a token the call is refused as the service does.
	 */
	public synchronized String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		if (token == null || TextUtils.isEmpty(token.getToken())) {
			throw new WeiboException("{\"error\":\"auth faild!\",\"error_code\":21301}");
		}
		if (url.endsWith("statuses/update.json") || url.endsWith("statuses/upload.json")) {
			String status = params.getValue("status");
			if (TextUtils.isEmpty(status)) {
				throw new WeiboException("{\"error\":\"content is null!\",\"error_code\":20008}");
			}
			postedStatuses.add(status);
			statusId++;
			return "{\"id\":" + statusId + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		}
		throw new WeiboException("{\"error\":\"api not found\",\"error_code\":10020}");
	}

	/** The statuses posted so far (stand-in only). */
	public static List<String> getPostedStatuses() {
		return postedStatuses;
	}
}
