package com.melsarel.child.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.melsarel.base.utils.ITelephony;
import com.melsarel.base.utils.ReflectUtil;

import java.lang.reflect.Method;

/**
 * 锁屏界面的接听、挂断电话
 */
public class PhoneUtil {

	/**
	 * 挂断当前通话，失败时挂断第二张卡的通话
	 */
	public static void endCall(Context context) {
		ITelephony iTelephony = new ITelephony(context);
		try {
			iTelephony.endCall();
		} catch (Exception e) {
			try {
				iTelephony.endCallTwoCd();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 接听来电：先调用系统电话服务（隐藏接口）的 answerRingingCall，
	 * 失败时模拟耳机按键（按下、抬起）
	 */
	public static void answerRingingCall(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephony.setAccessible(true);
			Object telephony = getITelephony.invoke(tm);
			ReflectUtil.invoke(Class.forName("com.android.internal.telephony.ITelephony"), telephony,
					"answerRingingCall", new Class[0], new Object[0]);
		} catch (Exception e) {
			Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

			Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
		}
	}
}
