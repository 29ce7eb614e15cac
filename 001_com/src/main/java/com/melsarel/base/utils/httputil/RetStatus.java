package com.melsarel.base.utils.httputil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回状态解析：返回 map 中 ret 为 0 表示成功，msg 为提示信息
 */
public class RetStatus {

	public static final String RET = "ret";

	public static final String MSG = "msg";

	/**
	 * 请求失败(state 不为 0)时的结果：ret 为 state，msg 为失败说明
	 */
	public Map<String, Object> exceptionMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RET, retObj.getState());
		map.put(MSG, retObj.getMsg());
		return map;
	}

	/**
	 * 只取服务器返回 json 中的 ret 和 msg
	 */
	public Map<String, Object> simpleMessage(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String json = retObj.getObj().toString();
			map.put(RET, Integer.parseInt(JsonUtils.getJsonValue(json, RET)));
			map.put(MSG, JsonUtils.getJsonValue(json, MSG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 请求是否成功(ret 为 0)
	 */
	public static boolean isAccessServiceSucess(Map<String, Object> map) {
		return map != null && map.get(RET) != null && "0".equals(map.get(RET).toString());
	}
}
