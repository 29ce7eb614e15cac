package com.melsarel.base.utils.httputil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 按类型(Gson)解析服务器返回的 json
 */
public class ReflectTypeJsonParse extends RetStatus {

	/**
	 * 取出 ret、msg；ret 为 0 时把整个 json 按 type 解析后放到 key 下
	 */
	public Map<String, Object> abstractJsonParse(RetObj retObj, Type type, String key) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String json = retObj.getObj().toString();
			int ret = Integer.parseInt(JsonUtils.getJsonValue(json, RET));
			map.put(RET, ret);
			map.put(MSG, JsonUtils.getJsonValue(json, MSG));
			if (ret == 0) {
				map.put(key, JsonUtils.parseJson2Object(json, type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static boolean getAccessResult(Map<String, Object> map) {
		return isAccessServiceSucess(map);
	}
}
