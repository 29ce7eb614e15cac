package com.melsarel.base.utils;

import java.lang.reflect.Method;

/**
 * 用反射调用方法（含系统隐藏的 public 方法）
 */
public class ReflectUtil {

	/**
	 * 调用 clazz 的方法
	 * @param target 实例；静态方法为 null
	 */
	public static Object invoke(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
		Method method = clazz.getMethod(methodName, paramTypes);
		return method.invoke(target, args);
	}

	/** 调用 target 所属类的方法 */
	public static Object invoke(Object target, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
		return invoke(target.getClass(), target, methodName, paramTypes, args);
	}
}
