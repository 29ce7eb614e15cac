package com.melsarel.library.control;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 设备管理器：激活后本应用不能被直接卸载。
 * 激活的组件是下面的 TxtwDeviceAdminReceiver（清单中声明，带 BIND_DEVICE_ADMIN 权限和 xml/device_admin 策略）。
 */
public class TxtwDeviceAdminControl {

	/** 激活设备管理器的请求码 */
	public static final int REQUEST_CODE_ENABLE_ADMIN = 1;

	private static ComponentName getAdminComponent(Context context) {
		return new ComponentName(context, TxtwDeviceAdminReceiver.class);
	}

	private static DevicePolicyManager getDevicePolicyManager(Context context) {
		return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	/**
	 * 设备管理器是否已激活
	 */
	public boolean isAdminActive(Context context) {
		return getDevicePolicyManager(context).isAdminActive(getAdminComponent(context));
	}

	/**
	 * 打开系统的激活设备管理器界面
	 */
	public void startDeviceAdminActive(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity));
		activity.startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
	}

	/**
	 * 取消激活（卸载本应用前）
	 */
	public static void removeAdminActive(Context context) {
		getDevicePolicyManager(context).removeActiveAdmin(getAdminComponent(context));
	}

	/**
	 * 设备管理器组件
	 */
	public static class TxtwDeviceAdminReceiver extends DeviceAdminReceiver {
	}
}
