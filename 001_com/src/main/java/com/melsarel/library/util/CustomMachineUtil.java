package com.melsarel.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

/**
 * 定制机判断。
 * 定制机：本程序随系统固件预装（系统应用）；
 * 定制一体机：预装且以系统用户运行（与系统同签名），只有它能做恢复出厂等系统操作。
 */
public class CustomMachineUtil {

	/**
	 * @return 本程序是系统预装应用（含升级过的预装应用）时为 true
	 */
	public static boolean isCustomMachine(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
	}

	/**
	 * @return 定制机且本程序以系统用户运行时为 true
	 */
	public static boolean isCustomOneMachine(Context context) {
		return isCustomMachine(context) && context.getApplicationInfo().uid == Process.SYSTEM_UID;
	}
}
