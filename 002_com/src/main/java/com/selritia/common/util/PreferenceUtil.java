package com.selritia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one private SharedPreferences file, named in the constructor.
 */
public class PreferenceUtil {

	private SharedPreferences preferences;

	public PreferenceUtil(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/** Removes every value of the file. */
	public void clear() {
		preferences.edit().clear().commit();
	}
}
