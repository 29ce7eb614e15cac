package com.garralia.txtw.activity.navigation;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 窗口内模拟的界面 (如首页快捷网址的删除状态): 按打开顺序记在各 Activity 名下, BACK 时先关闭最后打开的.
 */
public class EmulateController {

	/** 一个模拟的界面 */
	public interface EmulateActivity {
		/** 关闭; 已在别处关闭时返回 false */
		boolean finish();
	}

	private static final Map<Activity, LinkedList<EmulateActivity>> sEmulates = new WeakHashMap<Activity, LinkedList<EmulateActivity>>();

	public static void startEmulateActivity(Activity activity, EmulateActivity emulate) {
		LinkedList<EmulateActivity> list = sEmulates.get(activity);
		if (list == null) {
			list = new LinkedList<EmulateActivity>();
			sEmulates.put(activity, list);
		}
		list.add(emulate);
	}

	/** 关闭最后打开的模拟界面; 没有可关闭的时返回 false */
	public static boolean fireEmulateActivity(Activity activity) {
		LinkedList<EmulateActivity> list = sEmulates.get(activity);
		while (list != null && !list.isEmpty()) {
			if (list.removeLast().finish()) {
				return true;
			}
		}
		return false;
	}

	/** 关闭全部模拟界面 */
	public static void removeFireEmulateActivity(Activity activity) {
		while (fireEmulateActivity(activity)) {
		}
	}
}
