/*
 * Stand-in for the Sina Weibo Android SDK 1.x (com.weibo.net), which can't be had: only the members the app calls.
 * No Weibo service is reached. Sign-in with any non-empty account and password gives a token; a status posted with
 * a token is kept in memory (getPostedStatuses) and answered like the service; without a token it is refused.
 */
package com.weibo.net;

/** An OAuth 2.0 access token. */
public class Oauth2AccessToken extends Token {

	public Oauth2AccessToken(String token) {
		super(token);
	}
}
