/*
 * Stand-in for the JiaoFu product's preference helper (cn.mellerex.jiaofu.util), which can't be had: the grade
 * name both products share, kept in SharedPreferences.
 */
package cn.mellerex.jiaofu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RRTSpUtil {

	private static final String PREFERENCES = "rrt_sp";
	private static final String KEY_GRADE = "grade";

	/** The saved grade name, "" when none was saved. */
	public static String getGrade(Context context) {
		return preferences(context).getString(KEY_GRADE, "");
	}

	public static void setGrade(Context context, String grade) {
		preferences(context).edit().putString(KEY_GRADE, grade).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
