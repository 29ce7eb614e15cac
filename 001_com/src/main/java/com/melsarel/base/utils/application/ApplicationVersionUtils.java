package com.melsarel.base.utils.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class ApplicationVersionUtils {

	/**
	 * 已安装应用的版本名
	 * @return 未安装时为 null
	 */
	public static String getVerName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * apk 文件的版本名
	 * @return 不是可解析的安装包时为 null
	 */
	public static String getVersionNameOfApkFile(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.versionName;
	}
}
