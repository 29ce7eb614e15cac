package com.melsarel.app.market.lib.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用超市返回解析。每个方法都放 ret、msg；ret 为 0 时才解析数据。
 * 解析出错时 map 里只有出错前放入的内容（可能为空），调用方先判断 size。
 */
public class AppMarketJsonParse extends RetStatus {

	public static final String COUNT = "count";
	public static final String LIST = "list";
	public static final String ENTITY = "ENTITY";
	private static final String DETAILS = "details";

	/**
	 * 列表：{ret, msg, count, list:[...]} → ret, msg, count, list（按 type 解析，没有 list 时为空列表）
	 */
	public Map<String, Object> listJsonParse(RetObj retObj, Type type) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			map.put(RET, jsonObject.getInt(RET));
			map.put(MSG, jsonObject.optString(MSG));
			if (jsonObject.getInt(RET) == 0) {
				JSONArray jsonArray = jsonObject.optJSONArray(LIST);
				map.put(COUNT, jsonObject.optInt(COUNT, jsonArray == null ? 0 : jsonArray.length()));
				if (jsonArray == null) {
					map.put(LIST, new ArrayList<Object>());
				} else {
					map.put(LIST, JsonUtils.parseJson2Object(jsonArray.toString(), type));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 详情：{ret, msg, details:{...}} → ret, msg, ENTITY
	 */
	public Map<String, Object> detailsJsonParse(RetObj retObj, Type type) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			map.put(RET, jsonObject.getInt(RET));
			map.put(MSG, jsonObject.optString(MSG));
			if (jsonObject.getInt(RET) == 0) {
				map.put(ENTITY, JsonUtils.parseJson2Object(jsonObject.getJSONObject(DETAILS).toString(), type));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
