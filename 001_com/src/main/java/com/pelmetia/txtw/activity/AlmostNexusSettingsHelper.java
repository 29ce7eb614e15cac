package com.pelmetia.txtw.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Desk settings kept in the launcher's preferences file.
 */
public class AlmostNexusSettingsHelper {
	private static final String PREFS = "launcher.preferences.almostnexus";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getDefaultScreen(Context context) {
		return getPrefs(context).getInt("defaultScreen", 0);
	}

	public static void setDefaultScreen(Context context, int screen) {
		getPrefs(context).edit().putInt("defaultScreen", screen).commit();
	}

	/**
	 * Whether the desk hides the labels under the icons
	 */
	public static boolean getUIHideLabels(Context context) {
		return getPrefs(context).getBoolean("uiHideLabels", false);
	}

	public static int getRowsPortrait(Context context) {
		return getPrefs(context).getInt("desktopRowsPortrait", 4);
	}

	public static void setRowsPortrait(Context context, int rows) {
		getPrefs(context).edit().putInt("desktopRowsPortrait", rows).commit();
	}

	public static int getDesktopRows(Context context) {
		return getPrefs(context).getInt("desktopRows", 3);
	}

	public static void setDesktopRows(Context context, int rows) {
		getPrefs(context).edit().putInt("desktopRows", rows).commit();
	}

	/**
	 * 0 native theme, 1 registered theme package
	 */
	public static int getCurrentThemeType(Context context) {
		return getPrefs(context).getInt("currentThemeType", 0);
	}

	public static void setCurrentThemeType(Context context, int type) {
		getPrefs(context).edit().putInt("currentThemeType", type).commit();
	}

	public static int getCurrentNativeTheme(Context context) {
		return getPrefs(context).getInt("currentNativeTheme", 0);
	}

	public static void setCurrentNativeTheme(Context context, int ageGroup) {
		getPrefs(context).edit().putInt("currentNativeTheme", ageGroup).commit();
	}

	public static String getThemePackageName(Context context) {
		return getPrefs(context).getString("themePackageName", "");
	}

	public static void setThemePackageName(Context context, String packageName) {
		getPrefs(context).edit().putString("themePackageName", packageName).commit();
	}

	public static int getScreenCount(Context context) {
		return getPrefs(context).getInt("screenCount", 3);
	}

	public static void setScreenCount(Context context, int count) {
		getPrefs(context).edit().putInt("screenCount", count).commit();
	}
}
