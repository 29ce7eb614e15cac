package com.melsarel.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;

import java.util.ArrayList;

/**
 * 系统每分钟的 TIME_TICK 广播，转给登记的监听。
 * TIME_TICK 只能动态注册：checkTimetick 注册本接收者，并在两分钟以上没收到时重新注册。
 */
public class SystemTimeTickReceiver extends BroadcastReceiver {

	private static final String TAG = SystemTimeTickReceiver.class.getSimpleName();

	/** 超过这么久没有收到 TIME_TICK 就重新注册（毫秒） */
	private static final long TICK_LOST_MILLIS = 2 * 60 * 1000;

	private static SystemTimeTickReceiver receiver;

	private static ArrayList<OnSystemTimeTickListener> listeners = new ArrayList<OnSystemTimeTickListener>();

	/** 每分钟回调 */
	public static interface OnSystemTimeTickListener {
		public void onTimeTick(Context context, Intent intent);
	}

	public static void addListener(OnSystemTimeTickListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(OnSystemTimeTickListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 确保在接收 TIME_TICK：没注册时注册；已注册但两分钟以上没收到时注销后重新注册
	 */
	public static synchronized void checkTimetick(Context context) {
		Context appContext = context.getApplicationContext();
		long now = System.currentTimeMillis();
		if (receiver != null) {
			long pre = LibConstantSharedPreference.getPreTimetickTimemillis(appContext);
			if (Math.abs(now - pre) < TICK_LOST_MILLIS) {
				return;
			}
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "TIME_TICK 已停止，重新注册", true);
			appContext.unregisterReceiver(receiver);
		}
		receiver = new SystemTimeTickReceiver();
		// 服务器时间每 36 分钟校正一次
		addListener(ServiceTimeDataSynch.listener);
		appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		LibConstantSharedPreference.setPreTimetickTimemillis(appContext, now);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LibConstantSharedPreference.setPreTimetickTimemillis(context, System.currentTimeMillis());
		ArrayList<OnSystemTimeTickListener> list;
		synchronized (listeners) {
			list = new ArrayList<OnSystemTimeTickListener>(listeners);
		}
		for (OnSystemTimeTickListener listener : list) {
			listener.onTimeTick(context, intent);
		}
	}
}
