package com.garralia.txtw.utils.controller;

import android.content.Context;
import android.content.Intent;

/**
 * 与设备相关的全局值
 */
public class Global {

	/** 家长控制应用判断网址的广播 */
	public static final String ACTION_DETERMINE_WEBSITE = "com.android.gnw.action.determine_website";

	private static final int IMAGE_BUTTON_SIZE_DP = 48;
	private static final int FAVICON_SIZE_DP = 16;

	public static int getImageButtonSize(Context context) {
		return (int) (IMAGE_BUTTON_SIZE_DP * context.getResources().getDisplayMetrics().density);
	}

	public static int getFaviconSize(Context context) {
		return (int) (FAVICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
	}

	/** 是否装有接收 determine_website 广播的应用 (家长控制) */
	public static boolean hasInterceptHandler(Context context) {
		return !context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_DETERMINE_WEBSITE), 0).isEmpty();
	}
}
