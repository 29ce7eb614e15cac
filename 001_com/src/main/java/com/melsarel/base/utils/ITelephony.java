package com.melsarel.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 挂断电话：Android 9 起经 TelecomManager.endCall；更早的系统经反射取得 ITelephony 电话服务（隐藏接口）并调用 endCall
 */
public class ITelephony {
	private static final String ITELEPHONY = "com.android.internal.telephony.ITelephony";

	private Context mContext;

	public ITelephony(Context context) {
		mContext = context;
	}

	/**
	 * 挂断当前通话（Android 9 前为 TelephonyManager 的电话服务）
	 */
	public void endCall() throws Exception {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
			return;
		}
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
		getITelephony.setAccessible(true);
		Object telephony = getITelephony.invoke(tm);
		ReflectUtil.invoke(Class.forName(ITELEPHONY), telephony, "endCall", new Class[0], new Object[0]);
	}

	/**
	 * 双卡手机挂断第二张卡的通话（服务名 phone2）
	 */
	public void endCallTwoCd() {
		try {
			Object binder = ReflectUtil.invoke(Class.forName("android.os.ServiceManager"), null, "getService",
					new Class[] { String.class }, new Object[] { "phone2" });
			Object telephony = ReflectUtil.invoke(Class.forName(ITELEPHONY + "$Stub"), null, "asInterface",
					new Class[] { IBinder.class }, new Object[] { binder });
			ReflectUtil.invoke(Class.forName(ITELEPHONY), telephony, "endCall", new Class[0], new Object[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
