package com.melsarel.launcher.theme;

import android.content.Context;

/**
 * 原生主题：没有应用主题包，或主题就是桌面自己
 */
public class NativeThemeHelper {

	public static final String NATIVE_THEME_PACKAGE_NAME = "txtw.Default theme";

	public static boolean isCurrentThemeNative(Context context) {
		String packageName = ThemeSharedPreference.getThemePackageName(context, NATIVE_THEME_PACKAGE_NAME);
		return NATIVE_THEME_PACKAGE_NAME.equals(packageName) || context.getPackageName().equals(packageName);
	}
}
