package com.melsarel.base.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/** 屏幕宽（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度（dp 到像素的倍数） */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** dip 换算成像素 */
	public static int getSizeOfDip(Context context, int dip) {
		return (int) (dip * getScreenDensity(context) + 0.5f);
	}
}
