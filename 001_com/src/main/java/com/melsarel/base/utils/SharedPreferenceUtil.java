package com.melsarel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写。不带文件名的方法都用应用的默认文件
 * （各 *ConstantSharedPreference 共用）；带 file 参数的用指定文件。
 */
public class SharedPreferenceUtil {

	private static SharedPreferences getSp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences getSp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getSp(context).getLong(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void setIntValue(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static void setLongValue(Context context, String key, long value) {
		getSp(context).edit().putLong(key, value).commit();
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	/**
	 * 清空一个文件的全部配置
	 * @param file 文件名，null 为默认文件
	 */
	public static void removeAll(Context context, String file) {
		SharedPreferences sp = file == null ? getSp(context) : getSp(context, file);
		sp.edit().clear().commit();
	}

	public static boolean contain(Context context, String key) {
		return getSp(context).contains(key);
	}

	public static String getString(Context context, String file, String key, String defValue) {
		return getSp(context, file).getString(key, defValue);
	}

	public static int getInt(Context context, String file, String key, int defValue) {
		return getSp(context, file).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
		return getSp(context, file).getBoolean(key, defValue);
	}

	public static void setIntValue(Context context, String file, String key, int value) {
		getSp(context, file).edit().putInt(key, value).commit();
	}
}
