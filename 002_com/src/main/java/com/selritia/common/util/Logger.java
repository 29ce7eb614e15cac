package com.selritia.common.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "rrt";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
