package com.melsarel.base.utils.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;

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

	/**
	 * 逐段比较版本名：两段都是数字时按数值，否则按字符串；缺的段按 0
	 * @return a 在 b 之后时大于 0；b 为 null 时按没有版本
	 */
	public static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c = (x.matches("\\d+") && y.matches("\\d+"))
					? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
