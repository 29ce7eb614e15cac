package com.melsarel.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 内存查询与清理（单位 MB）
 */
public class MemoryUtil {
	private static MemoryUtil instance;
	private Context mContext;

	private MemoryUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized MemoryUtil getInstantce(Context context) {
		if (instance == null) {
			instance = new MemoryUtil(context);
		}
		return instance;
	}

	private ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	/** 可用内存（MB） */
	public long getAvailMemory(Context context) {
		return getMemoryInfo(context).availMem / (1024 * 1024);
	}

	/** 总内存（MB） */
	public long getTotalMemory(Context context) {
		return getMemoryInfo(context).totalMem / (1024 * 1024);
	}

	/**
	 * 结束不可见的后台进程（本应用除外）
	 */
	public void cleanMemory() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE && process.pkgList != null) {
				for (String pkg : process.pkgList) {
					if (!pkg.equals(mContext.getPackageName())) {
						am.killBackgroundProcesses(pkg);
					}
				}
			}
		}
	}
}
