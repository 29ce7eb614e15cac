package com.selritia.rrt.util.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * The one HTTP client of the app. It keeps the cookies servers set (the platform's SessionId),
 * so later requests belong to the same session.
 */
public class HttpClientUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setCookieStore(new BasicCookieStore());
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
