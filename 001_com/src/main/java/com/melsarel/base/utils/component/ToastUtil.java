package com.melsarel.base.utils.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示
 */
public class ToastUtil {

	public static void ToastLengthLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void ToastLengthShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
