package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 关机广播（ACTION_SHUTDOWN）的接收者，转给登记的监听
 */
public class ShutdownReceiver extends BroadcastReceiver {

	/** 关机监听 */
	public static interface OnShutdownListener {
		public void onShutdown(Context context, Intent intent);
	}

	private static ArrayList<OnShutdownListener> listeners = new ArrayList<OnShutdownListener>();

	public static void addListener(OnShutdownListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(OnShutdownListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			ArrayList<OnShutdownListener> list;
			synchronized (listeners) {
				list = new ArrayList<OnShutdownListener>(listeners);
			}
			for (OnShutdownListener listener : list) {
				listener.onShutdown(context, intent);
			}
		}
	}
}
