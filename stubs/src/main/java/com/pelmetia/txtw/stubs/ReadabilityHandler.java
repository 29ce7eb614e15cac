package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN family of StandInServer: the readability server of the browser's reading view.
 * GET /rm?<page url> fetches that page (loopback hosts only: this server itself or another local one)
 * and answers a plain readable HTML page made from it: its title, then the text of its paragraphs
 * (the &lt;p&gt; elements; a page without any gives the text of its blocks). 400 without a URL or
 * with a host that is not loopback, 502 when the page can't be fetched.
 * The fetch runs on its own thread, so a page of this same server can be read while its
 * dispatcher serves that page.
 */
class ReadabilityHandler implements HttpHandler {

	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAGRAPH = Pattern.compile("<p(?:\\s[^>]*)?>(.*?)(?=</p>|<p[\\s>]|</body>|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern NOT_TEXT = Pattern.compile("<(script|style|head)[^>]*>.*?</\\1>|<!--.*?-->", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BLOCK = Pattern.compile("</?(div|br|li|ul|ol|h[1-6]|table|tr|td|section|article|header|footer|nav|blockquote|pre)[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern BREAK = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

	@Override
	public void handle(final HttpExchange exchange) {
		new Thread("readability") {
			@Override
			public void run() {
				try {
					answer(exchange);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					exchange.close();
				}
			}
		}.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String pageUrl = exchange.getRequestURI().getRawQuery();
		if (pageUrl != null && pageUrl.toLowerCase(Locale.US).startsWith("http%3a")) {
			pageUrl = URLDecoder.decode(pageUrl, "UTF-8");
		}
		URL url;
		try {
			url = new URL(pageUrl);
		} catch (Exception e) {
			send(exchange, 400, "text/plain; charset=utf-8", "需要页面地址：/rm?<页面地址>");
			return;
		}
		if (!isLoopback(url.getHost())) {
			send(exchange, 400, "text/plain; charset=utf-8", "只读取本机的页面：" + url.getHost());
			return;
		}
		String html;
		try {
			html = fetch(url);
		} catch (IOException e) {
			send(exchange, 502, "text/plain; charset=utf-8", "页面取不到：" + e.getMessage());
			return;
		}
		send(exchange, 200, "text/html; charset=utf-8", readable(html));
	}

	private static boolean isLoopback(String host) {
		return host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]");
	}

	private static String fetch(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// charset: the Content-Type header, else a meta tag, else UTF-8
			String charset = "UTF-8";
			Matcher m = CHARSET.matcher(String.valueOf(conn.getContentType()));
			if (!m.find()) {
				m = CHARSET.matcher(new String(bytes.toByteArray(), "ISO-8859-1"));
				if (!m.find()) {
					m = null;
				}
			}
			if (m != null && Charset.isSupported(m.group(1))) {
				charset = m.group(1);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/** The readable page: title and paragraph text of html. */
	static String readable(String html) {
		Matcher t = TITLE.matcher(html);
		String title = t.find() ? text(t.group(1)) : "";
		String body = NOT_TEXT.matcher(html).replaceAll(" ");
		List<String> paragraphs = new ArrayList<String>();
		Matcher p = PARAGRAPH.matcher(body);
		while (p.find()) {
			String text = text(p.group(1));
			if (text.length() > 0) {
				paragraphs.add(text);
			}
		}
		if (paragraphs.isEmpty()) {
			for (String block : BLOCK.matcher(body).replaceAll("\n").split("\n")) {
				String text = text(block);
				if (text.length() > 0) {
					paragraphs.add(text);
				}
			}
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		sb.append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
		for (String text : paragraphs) {
			sb.append("<p>").append(escape(text)).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	/** Text of an HTML fragment: line breaks made spaces, other tags removed, entities decoded, white space collapsed. */
	private static String text(String fragment) {
		String s = TAG.matcher(BREAK.matcher(fragment).replaceAll(" ")).replaceAll("");
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
		return s.replaceAll("\\s+", " ").trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
