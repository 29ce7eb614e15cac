/*
 * Stand-in for the JiaoFu product's preference helper (cn.mellerex.jiaofu.util), which can't be had: string
 * settings (such as the "token" the app hands over) kept in SharedPreferences.
 */
package cn.mellerex.jiaofu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static final String PREFERENCES = "jiaofu_sp";

	private final SharedPreferences preferences;

	private SharedPreferencesUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** A helper on the app's preferences file; every instance of one app reads and writes the same file. */
	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/** The saved value, "" when none was saved. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
