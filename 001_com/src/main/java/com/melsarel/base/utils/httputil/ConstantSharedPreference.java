package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 网络请求用到的保存值：服务器 token 与请求头标记 sn
 */
public class ConstantSharedPreference {

	private static final String TOKEN = "token";

	private static final String SN_ANDROID = "sn_android";

	public static String getTokenStringValue(Context context) {
		return SharedPreferenceUtil.getString(context, TOKEN, "");
	}

	/**
	 * 保存 token，同时更新 HttpUtils.token
	 */
	public static void setTokenStringValue(Context context, String token) {
		SharedPreferenceUtil.setStringValue(context, TOKEN, token);
		HttpUtils.token = token;
	}

	public static String getSnAndroid(Context context) {
		return SharedPreferenceUtil.getString(context, SN_ANDROID, "");
	}

	public static void setSnAndroid(Context context, String sn) {
		SharedPreferenceUtil.setStringValue(context, SN_ANDROID, sn);
	}
}
