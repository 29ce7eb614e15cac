package com.melsarel.child.listener;

import java.util.ArrayList;

/**
 * 校园时间段（课程表）变化的通知：推送更新了校园时间段后调用 onChanged（主线程）
 */
public class TimeSchoolListener {

	/** 校园时间段变化监听 */
	public static interface TimeSchoolChangedListener {
		public void onChanged();
	}

	private static ArrayList<TimeSchoolChangedListener> listeners = new ArrayList<TimeSchoolChangedListener>();

	public static void addListener(TimeSchoolChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(TimeSchoolChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 校园时间段已变化
	 */
	public static void onChanged() {
		for (TimeSchoolChangedListener listener : new ArrayList<TimeSchoolChangedListener>(listeners)) {
			listener.onChanged();
		}
	}
}
