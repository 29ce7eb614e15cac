package com.melsarel.base.utils.httputil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * json 工具(Gson)
 */
public class JsonUtils {

	/**
	 * 取 json 对象第一层 key 的值：字符串、数字原样返回文本，对象、数组返回其 json，没有或为 null 时返回 null
	 */
	public static String getJsonValue(String json, String key) {
		JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public static Object parseJson2Object(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	public static String parseObj2Json(Object obj) {
		return new Gson().toJson(obj);
	}
}
