package com.selritia.common.util.http;

import com.alibaba.fastjson.JSON;

/**
 * JSON to bean and back (fastjson; property names are the bean's).
 */
public class FastJsonUtil {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
