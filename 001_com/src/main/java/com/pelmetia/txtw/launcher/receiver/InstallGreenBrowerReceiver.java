/*
 * Starts the browser, or installs it, when the browser-install action arrives.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.child.control.BrowserControl;

/**
 * 安装浏览器广播接收
 */
public class InstallGreenBrowerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// 安装绿网浏览器
		if (action.equals("com.pelmetia.txtw.activity.GREEN_BROWER_INSTALL")) {
			BrowserControl.startOrInstallLWBroswser(context);
		}
	}
}
