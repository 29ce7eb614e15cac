package com.melsarel.launcher.theme;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型存放的共享对象，使用者 getOrThrow；当前主题的 ThemeResourceGetter 一开始就在
 */
public class ObjectDepository {

	private static final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();

	static {
		// 桌面主题的资源读取
		objects.put(ThemeResourceGetter.class, ThemeManager.getLauncherThemeResourceGetter());
	}

	/**
	 * 没有放过该类型的对象时抛出 IllegalStateException
	 */
	public static synchronized <T> T getOrThrow(Class<T> clazz) {
		Object object = objects.get(clazz);
		if (object == null) {
			throw new IllegalStateException("no object of " + clazz.getName());
		}
		return clazz.cast(object);
	}
}
