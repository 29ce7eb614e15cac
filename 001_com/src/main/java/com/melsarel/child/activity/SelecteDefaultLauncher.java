package com.melsarel.child.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 清除默认桌面用的 HOME 界面：清单中默认禁用，解绑时临时启用，
 * 使系统在多个桌面间重新询问，从而清除以前选定的默认桌面；被选中时直接关闭。
 */
public class SelecteDefaultLauncher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
