package com.melsarel.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null、只有空白或文字 "null" */
	public static boolean isNullOrInfiniteEmpty(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	/** str 为空时返回 defaultValue */
	public static String getIsNullDefaultValue(String str, String defaultValue) {
		return isEmpty(str) ? defaultValue : str;
	}

	/** 转为 int，不是整数时返回 defaultValue */
	public static int stringToInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** 11 位手机号 */
	public static boolean isCellphone(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	public static boolean checkEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/** QQ 号：5 到 11 位数字，不以 0 开头 */
	public static boolean isQQ(String str) {
		return str != null && Pattern.matches("^[1-9]\\d{4,10}$", str);
	}

	/** 只含英文字母和数字 */
	public static boolean isEnglishOrNumber(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	/** 6 位随机数（100000-999999） */
	public static int random6Num() {
		return 100000 + new Random().nextInt(900000);
	}

	/** MD5，32 位小写十六进制 */
	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return byteArrayToHexString(md.digest(origin.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 字节数组转小写十六进制字符串 */
	public static String byteArrayToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			int n = getUnsignedByte(b[i]);
			sb.append(hexDigits[n / 16]).append(hexDigits[n % 16]);
		}
		return sb.toString();
	}

	/** 字节的无符号值 0-255 */
	public static int getUnsignedByte(byte b) {
		return b & 0xff;
	}

	/**
	 * 对完整的 URL 编码：只编码非 ASCII 字符和空格，保留 :/?&= 等
	 */
	public static String urlEncode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
				i++;
			} else if (c > 0x7f) {
				// 连续的非 ASCII 字符一起按 UTF-8 编码
				int end = i;
				while (end < url.length() && url.charAt(end) > 0x7f) {
					end++;
				}
				try {
					sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				i = end;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
