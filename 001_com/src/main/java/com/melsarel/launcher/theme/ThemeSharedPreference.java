package com.melsarel.launcher.theme;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 当前主题的保存（默认配置文件，key themePackageName）。原生主题的包名是 "txtw.Default theme"。
 */
public class ThemeSharedPreference {

	public static final String THEME_PACKAGE_NAME = "themePackageName";

	public static String getThemePackageName(Context context, String defValue) {
		return SharedPreferenceUtil.getString(context, THEME_PACKAGE_NAME, defValue);
	}

	public static void setThemePackageName(Context context, String packageName) {
		SharedPreferenceUtil.setStringValue(context, THEME_PACKAGE_NAME, packageName);
	}
}
