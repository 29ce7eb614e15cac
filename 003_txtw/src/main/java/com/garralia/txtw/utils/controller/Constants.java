package com.garralia.txtw.utils.controller;

import android.content.Context;

import com.garralia.txtw.R;

/**
 * 从资源读出的常量
 */
public class Constants {

	/** 搜索网址, %s 为关键字 */
	public static String URL_SEARCH_GOOGLE = null;

	public static void initializeConstantsFromResources(Context context) {
		URL_SEARCH_GOOGLE = context.getResources().getString(R.string.Constants_SearchUrlGoogle);
	}
}
