/*
 * Stand-in for the Sina Weibo Android SDK 1.x (com.weibo.net), which can't be had: only the members the app calls.
 * No Weibo service is reached. Sign-in with any non-empty account and password gives a token; a status posted with
 * a token is kept in memory (getPostedStatuses) and answered like the service; without a token it is refused.
 */
package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters, in the order added. */
public class WeiboParameters {

	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public String getValue(String key) {
		return params.get(key);
	}
}
