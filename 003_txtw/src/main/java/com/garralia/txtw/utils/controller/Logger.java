package com.garralia.txtw.utils.controller;

import android.util.Log;

/**
 * 浏览器的日志输出
 */
public class Logger {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
