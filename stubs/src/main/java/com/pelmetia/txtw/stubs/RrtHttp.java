package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN helper of the RRT families (002_com): reads a request's fields (query string, form-urlencoded or
 * multipart/form-data body; file parts are kept as bytes) and its SessionId cookie, and writes JSON replies (an object met twice is written twice, no $ref).
 */
final class RrtHttp {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

	/** One request: its plain fields, its file parts (field name → bytes, in order) and its SessionId cookie. */
	static final class Request {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String sessionId;
		String host;

		/** the field as a JSON object (the `data` field of both .ashx and .do calls); an empty object without it */
		JSONObject json(String field) {
			String text = fields.get(field);
			JSONObject o = text == null || text.trim().length() == 0 ? null : JSON.parseObject(text);
			return o == null ? new JSONObject() : o;
		}

		String field(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}
	}

	private RrtHttp() {
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request r = new Request();
		parseForm(exchange.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher m = type == null ? null : BOUNDARY.matcher(type);
		if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
			parseMultipart(body, m.group(1), r);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				c = c.trim();
				if (c.startsWith("SessionId=")) {
					r.sessionId = c.substring("SessionId=".length());
				}
			}
		}
		r.host = exchange.getRequestHeaders().getFirst("Host");
		if (r.host == null) {
			r.host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return r;
	}

	static void send(HttpExchange exchange, Object reply) throws IOException {
		CheckUrlHandler.send(exchange, 200, JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect));
	}

	private static void parseForm(String form, Request r) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** splits the body at "--boundary"; each part is headers, a blank line, then its bytes up to the CRLF before the next */
	private static void parseMultipart(byte[] body, String boundary, Request r) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
				Matcher m = DISPOSITION.matcher(headers);
				if (m.find()) {
					if (m.group(2) != null) {
						r.files.put(m.group(1), content);
					} else {
						r.fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
