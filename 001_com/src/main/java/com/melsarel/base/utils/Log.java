package com.melsarel.base.utils;

/**
 * android.util.Log 的包装，由 {@link #isPrint} 统一开关。
 */
public class Log {
	/** false 时不输出任何日志 */
	public static boolean isPrint = true;

	public static void v(String tag, String msg) {
		if (isPrint) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isPrint) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isPrint) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isPrint) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isPrint) {
			android.util.Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
