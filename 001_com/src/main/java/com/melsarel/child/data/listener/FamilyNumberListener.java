package com.melsarel.child.data.listener;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 亲情号码表的数据变化通知。FamilyNumberDao 写表后调用 onChanged；
 * 通知在主线程发出，连续的多次写表只通知一次。
 */
public class FamilyNumberListener {

	/** 亲情号码数据变化监听 */
	public static interface FamilyNumberDataListener {
		public void onChanged();
	}

	private static ArrayList<FamilyNumberDataListener> listeners = new ArrayList<FamilyNumberDataListener>();

	private static Handler handler = new Handler(Looper.getMainLooper());

	private static Runnable notifyRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<FamilyNumberDataListener> list;
			synchronized (listeners) {
				list = new ArrayList<FamilyNumberDataListener>(listeners);
			}
			for (FamilyNumberDataListener listener : list) {
				listener.onChanged();
			}
		}
	};

	public static void addListener(FamilyNumberDataListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(FamilyNumberDataListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 亲情号码表已变化
	 */
	public static void onChanged() {
		handler.removeCallbacks(notifyRunnable);
		handler.post(notifyRunnable);
	}
}
