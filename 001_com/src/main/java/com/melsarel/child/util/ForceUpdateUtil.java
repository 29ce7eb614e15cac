package com.melsarel.child.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.version.upgrade.VersionUpgrade;

/**
 * 强制升级：记下当前运行的版本，版本变了说明升级已完成，强制升级的标志随之清除
 */
public class ForceUpdateUtil {

	private static final String CACHE_VERSION = "cacheCurrentVersion";

	public static void cacheCurrentVersion(Context context) {
		String currentVersion = LibCommonUtil.getVersionCode(context, context.getPackageName());
		String cacheVersion = SharedPreferenceUtil.getString(context, CACHE_VERSION, "");
		if (!cacheVersion.equals(currentVersion)) {
			VersionUpgrade.versionForceUpgrade = false;
			SharedPreferenceUtil.setStringValue(context, CACHE_VERSION, currentVersion);
		}
	}
}
