package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN base of the IC server families: reads the request's fields (IcState.params), requires the "token" header
 * to be one /system/connect issued (else {ret -9}: the client connects and repeats the request) and, for the paths
 * of an account's own data (needsLogin), a session whose account logged in or passed the bind check (else {ret -5}:
 * the client logs in again and repeats); a path IcHandler.failNext named answers {ret -1} once. Paths other than the family's own are 404 (a context matches by prefix). Replies are JSON {ret, msg, ...}.
 */
abstract class IcFamily implements HttpHandler {

	final IcState state;
	private final List<String> paths;

	IcFamily(IcState state, String[] paths) {
		this.state = state;
		this.paths = Arrays.asList(paths);
	}

	/** the reply of one request; s is its session (null only for the paths where needsToken is false) */
	abstract JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange);

	boolean needsToken(String path) {
		return true;
	}

	boolean needsLogin(String path) {
		return false;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!paths.contains(path)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject p = IcState.params(exchange);
			IcState.Session s = state.session(exchange.getRequestHeaders().getFirst("token"));
			JSONObject reply;
			if (needsToken(path) && s == null) {
				reply = IcState.reply(IcState.NOT_CONNECTED, "未连接服务器");
			} else if (needsLogin(path) && s.userName == null) {
				reply = IcState.reply(IcState.ACCESS_DENIED, "请先登录");
			} else {
				synchronized (state) {
					reply = state.failing.remove(path) ? IcState.reply(IcState.SERVICE_ERROR, "服务器内部错误") : answer(path, p, s, exchange);
				}
			}
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}
}
