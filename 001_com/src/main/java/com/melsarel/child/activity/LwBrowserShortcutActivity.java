package com.melsarel.child.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melsarel.child.control.BrowserControl;

/**
 * 桌面上绿网浏览器快捷方式的入口：打开绿网浏览器，没有安装或版本过低时安装
 */
public class LwBrowserShortcutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrowserControl.startOrInstallLWBroswser(getApplicationContext());
		finish();
	}
}
