package com.melsarel.child.homekey;

import android.content.Context;
import android.content.Intent;

/**
 * 系统按键(Home、电源菜单)相关处理
 */
public class HomeWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

	/**
	 * 关闭系统弹出的电源菜单等对话框(长按电源键弹出的关机菜单)
	 * 
	 * @param context
	 */
	public static void sendGlobalactionsBroadcast(Context context) {
		Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intent.putExtra(SYSTEM_DIALOG_REASON_KEY, SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS);
		context.sendBroadcast(intent);
	}
}
