package com.selritia.rrt.util.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.impl.client.BasicCookieStore;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one HTTP client of the app. It keeps the cookies servers set (the platform's SessionId),
 * so later requests belong to the same session.
 */
public class HttpClientUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/** The handler of the request being handed to the client on this thread. */
	private static final ThreadLocal<AsyncHttpResponseHandler> sending = new ThreadLocal<AsyncHttpResponseHandler>();

	static {
		client.setCookieStore(new BasicCookieStore());
		// android-async-http 1.4.4 reaches a handler from its looper only through a weak reference:
		// a garbage collection between the end of a request and the handling of its reply drops the
		// reply. Each request therefore keeps its handler until it ends, and then a message queued
		// on the handler's looper after the replies keeps it until they have run.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
				final AsyncHttpResponseHandler handler = sending.get();
				final Looper looper = Looper.myLooper();
				return new FutureTask<T>(request, value) {
					@Override
					protected void done() {
						if (handler != null && looper != null) {
							new Handler(looper).post(new Runnable() {
								@Override
								public void run() {
									handler.getCharset();
								}
							});
						}
					}
				};
			}
		});
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		sending.set(handler);
		try {
			client.get(url, params, handler);
		} finally {
			sending.remove();
		}
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		sending.set(handler);
		try {
			client.post(url, params, handler);
		} finally {
			sending.remove();
		}
	}
}
