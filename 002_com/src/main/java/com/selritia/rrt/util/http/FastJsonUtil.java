package com.selritia.rrt.util.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * Thin wrapper over fastjson. Parse errors are not caught: a JSONException reaches the caller.
 */
public class FastJsonUtil {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> T parseObject(String json, TypeReference<T> type) {
		return JSON.parseObject(json, type);
	}

	/**
	 * A JSON object text gives a JSONObject, an array text a JSONArray.
	 */
	public static Object parse(String json) {
		return JSON.parse(json);
	}
}
