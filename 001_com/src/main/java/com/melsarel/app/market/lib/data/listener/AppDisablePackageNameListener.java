package com.melsarel.app.market.lib.data.listener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 禁用软件列表的提供者登记处：桌面登记一个从数据库读禁用包名的监听器，
 * 应用超市用 getDisablePackageNames 取当前的禁用包名（包名 → 状态）。
 */
public class AppDisablePackageNameListener {

	private static ArrayList<AppDisablePackageNameDataListener> listeners = new ArrayList<AppDisablePackageNameDataListener>();

	/**
	 * null 与重复的监听器忽略
	 */
	public static void addListener(AppDisablePackageNameDataListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 合并各监听器给出的禁用包名；没有登记监听器时为空
	 */
	public static HashMap<String, Integer> getDisablePackageNames() {
		HashMap<String, Integer> disablePackageNames = new HashMap<String, Integer>();
		for (AppDisablePackageNameDataListener listener : listeners) {
			HashMap<String, Integer> map = listener.onChanged();
			if (map != null) {
				disablePackageNames.putAll(map);
			}
		}
		return disablePackageNames;
	}

	public static interface AppDisablePackageNameDataListener {
		public HashMap<String, Integer> onChanged();
	}
}
