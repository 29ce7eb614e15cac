package com.garralia.txtw.utils;

import android.net.Uri;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网址的整理、判断和比较
 */
public class UrlUtils {

	/** 浏览器直接打开的协议 */
	public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

	private static final Pattern SCHEME = Pattern.compile("^([a-zA-Z]+):/*(.*)$");

	/** 搜索引擎的主机名片段和关键字参数 */
	private static final String[][] SEARCH_ENGINES = { { "baidu.", "wd" }, { "baidu.", "word" }, { "google.", "q" }, { "so.com", "q" },
			{ "sogou.", "query" }, { "bing.", "q" } };

	/**
	 * 协议名改成小写, http/https 后补足 "//" (如 "HTTP:/abc.com" → "http://abc.com").
	 */
	public static String fixUrl(String inUrl) {
		Matcher matcher = SCHEME.matcher(inUrl);
		if (matcher.matches()) {
			String scheme = matcher.group(1).toLowerCase(Locale.US);
			if (scheme.equals("http") || scheme.equals("https")) {
				return scheme + "://" + matcher.group(2);
			}
			return scheme + inUrl.substring(scheme.length());
		}
		return inUrl;
	}

	/**
	 * 地址栏的输入变成要打开的网址: 网址照用 (缺协议时补 http://), 其余的作为关键字用 searchUrl (%s) 搜索.
	 */
	public static String getSmartUrl(String input, String searchUrl) {
		String url = fixUrl(input.trim());
		if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
			return url;
		}
		if (!url.contains(" ") && Patterns.WEB_URL.matcher(url).matches()) {
			return "http://" + url;
		}
		try {
			return String.format(searchUrl, URLEncoder.encode(input.trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return String.format(searchUrl, input.trim());
		}
	}

	/**
	 * 搜索引擎结果页网址中的关键字; 不是搜索网址时为 null.
	 */
	public static String getKeywordsBySearchUrl(String url) {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null || uri.isOpaque()) {
			return null;
		}
		host = host.toLowerCase(Locale.US);
		for (String[] engine : SEARCH_ENGINES) {
			if (host.contains(engine[0])) {
				String keywords = uri.getQueryParameter(engine[1]);
				if (keywords != null && keywords.length() > 0) {
					return keywords;
				}
			}
		}
		return null;
	}

	/**
	 * 比较用的网址: 小写, 去掉协议、"www." 和末尾的 "/"; null 为 "".
	 */
	public static String analyseUrl(String url) {
		if (url == null) {
			return "";
		}
		String result = url.trim().toLowerCase(Locale.US);
		Matcher matcher = SCHEME.matcher(result);
		if (matcher.matches() && (matcher.group(1).equals("http") || matcher.group(1).equals("https"))) {
			result = matcher.group(2);
		}
		if (result.startsWith("www.")) {
			result = result.substring(4);
		}
		while (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
}
