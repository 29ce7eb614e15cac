package com.melsarel.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melsarel.library.control.TxtwDeviceAdminControl;

/**
 * 激活设备管理器：未激活时打开系统的激活界面，结束后关闭（锁屏期间允许打开）
 */
public class DeviceAdminActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TxtwDeviceAdminControl control = new TxtwDeviceAdminControl();
		if (control.isAdminActive(this)) {
			finish();
		} else {
			control.startDeviceAdminActive(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TxtwDeviceAdminControl.REQUEST_CODE_ENABLE_ADMIN) {
			finish();
		}
	}
}
