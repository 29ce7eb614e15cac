package com.melsarel.launcher.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * 桌面主题：当前主题包名存在 ThemeSharedPreference，资源经 ThemeResourceGetter 取。
 */
public class ThemeManager {

	/** 应用主题时是否换了壁纸（ThemeUtils.changeWallPaper 设置） */
	public static boolean themeChangeWallPaper = false;

	/** 主题包没有 theme_spec_version 整数资源时的规格版本，原生主题也是它 */
	private static final int DEFAULT_THEME_SPEC_VERSION = 1;

	private static final ThemeResourceGetter sLauncherThemeResourceGetter = new ThemeResourceGetter();

	public static ThemeResourceGetter getLauncherThemeResourceGetter() {
		return sLauncherThemeResourceGetter;
	}

	/**
	 * 应用主题包（原生主题传 "txtw.Default theme"）
	 */
	public static void applyTheme(Context context, String packageName) {
		ThemeSharedPreference.setThemePackageName(context, packageName);
		sLauncherThemeResourceGetter.reset();
	}

	/**
	 * 当前主题的规格版本：主题包的整数资源 theme_spec_version
	 */
	public static int getThemeSpecVersion(Context context) {
		if (NativeThemeHelper.isCurrentThemeNative(context)) {
			return DEFAULT_THEME_SPEC_VERSION;
		}
		String packageName = ThemeSharedPreference.getThemePackageName(context, NativeThemeHelper.NATIVE_THEME_PACKAGE_NAME);
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			int id = res.getIdentifier("theme_spec_version", "integer", packageName);
			if (id != 0) {
				return res.getInteger(id);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_THEME_SPEC_VERSION;
	}
}
