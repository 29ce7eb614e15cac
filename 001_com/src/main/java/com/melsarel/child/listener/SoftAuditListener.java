/*
 * Holds a process-wide registry for changes in app audit state. onSoftAuditChanged stores the
 * latest list, sends a broadcast intent, and then calls every registered listener with the same
 * list on the caller's thread. The static fields are shared by all callers, so getPreChangeList
 * returns whatever the last change stored.
 */
package com.melsarel.child.listener;

import android.content.Context;
import android.content.Intent;

import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;

public class SoftAuditListener {
	/**
	 * Null until the first call to setPreChangeList or onSoftAuditChanged.
	 */
	private static ArrayList<ApplicationInfo> preChangeList;
	private static ArrayList<SoftAuditChangedListener> listeners = new ArrayList<SoftAuditChangedListener> ();
	
	public static ArrayList<ApplicationInfo> getPreChangeList() {
		return preChangeList;
	}
	public static void setPreChangeList(ArrayList<ApplicationInfo> preChangeList) {
		SoftAuditListener.preChangeList = preChangeList;
	}
	
	/**
	 * Null and already-registered listeners are ignored, so registering twice still delivers each
	 * change once.
	 */
	public static void addListener(SoftAuditChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public static void removeListener(SoftAuditChangedListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Listeners must not add or remove listeners from inside onChanged, because the list is
	 * iterated directly while they are called.
	 */
	public static void onSoftAuditChanged(Context context, ArrayList<ApplicationInfo> list) {
		setPreChangeList(list);
		Intent intent = new Intent("com.pelmetia.txtw.activity.soft_audit.changed");
		context.sendBroadcast(intent);
		for (SoftAuditChangedListener listener : listeners) {
			listener.onChanged(list);
		}
	}

	public static interface SoftAuditChangedListener {
		public void onChanged(ArrayList<ApplicationInfo> list);
	}
	
	
	
}
