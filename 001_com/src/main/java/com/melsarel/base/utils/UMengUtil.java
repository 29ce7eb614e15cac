package com.melsarel.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计的初始化（AppKey 等取自 AndroidManifest 的 meta-data）
 */
public class UMengUtil {

	public static void loadUmeng(Context context) {
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
}
