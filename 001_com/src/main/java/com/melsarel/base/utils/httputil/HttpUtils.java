package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 请求：参数按 contentType 发送(GET 放在地址后)，请求头带 token 和 sn，返回 RetObj
 */
public class HttpUtils {

	/** 参数以 json 发送 */
	public static final int CONTENT_TYPE_JSON = 1;

	/** 参数以表单(key=value&...)发送 */
	public static final int CONTENT_TYPE_FORM = 2;

	/** 连接失败 */
	public static final int STATE_CONNECT_FAIL = -1;

	private static final String CHARSET = "UTF-8";

	/** 当前 token，为空时从 ConstantSharedPreference 读取 */
	public static String token;

	/**
	 * @param url 地址
	 * @param params 参数，可为 null
	 * @param context
	 * @param contentType 参数格式 CONTENT_TYPE_JSON / CONTENT_TYPE_FORM
	 * @param connTimeout 连接超时(毫秒)
	 * @param readTimeout 读取超时(毫秒)
	 * @param tryTimes 连接失败时最多尝试次数
	 * @param method "GET" 或 "POST"
	 * @return state 0 时 obj 为返回文本；HTTP 错误时 state 为响应码，连接失败时为 STATE_CONNECT_FAIL
	 */
	public static RetObj conn(String url, Map<String, Object> params, Context context, int contentType,
			int connTimeout, int readTimeout, int tryTimes, String method) {
		RetObj retObj = new RetObj();
		boolean isGet = "GET".equalsIgnoreCase(method);
		String body = null;
		String type = null;
		if (params != null) {
			if (isGet || contentType == CONTENT_TYPE_FORM) {
				body = formParams(params);
				type = "application/x-www-form-urlencoded; charset=" + CHARSET;
			} else {
				body = JsonUtils.parseObj2Json(params);
				type = "application/json; charset=" + CHARSET;
			}
			if (isGet) {
				url = url + (url.contains("?") ? "&" : "?") + body;
				body = null;
			}
		}
		if (StringUtil.isEmpty(token)) {
			token = ConstantSharedPreference.getTokenStringValue(context);
		}

		for (int i = 0; i < Math.max(tryTimes, 1); i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(connTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod(isGet ? "GET" : "POST");
				conn.setRequestProperty("token", token == null ? "" : token);
				conn.setRequestProperty("sn", ConstantSharedPreference.getSnAndroid(context));
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", type);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes(CHARSET));
					out.close();
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					retObj.setState(0);
					retObj.setObj(read(conn.getInputStream()));
				} else {
					retObj.setState(code);
					retObj.setMsg("服务器异常(" + code + ")");
				}
				return retObj;
			} catch (IOException e) {
				e.printStackTrace();
				retObj.setState(STATE_CONNECT_FAIL);
				retObj.setMsg("网络连接失败，请稍后重试");
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return retObj;
	}

	private static String formParams(Map<String, Object> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					builder.append(URLEncoder.encode(entry.getValue().toString(), CHARSET));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString(CHARSET);
	}
}
