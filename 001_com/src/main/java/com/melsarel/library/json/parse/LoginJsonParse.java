/*
 * Turns the JSON bodies of login, server-connect and child-bind responses into string-keyed maps
 * holding the response's "ret" and "msg", and adds payload fields only when "ret" is 0.
 * loginJsonParse and connectJsonParse parse with org.json inside a catch-all, so a failure returns
 * whatever entries were already put. childBindJsonParse reads values through JsonUtils with no
 * catch, so its parse errors reach the caller. The public constants serve both as JSON field names
 * and as keys of the returned maps.
 */
package com.melsarel.library.json.parse;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录信息处理
 */
public class LoginJsonParse extends RetStatus {

	/**
	 * Key for the array of users; each entry is stored in the map as that element's JSON text.
	 */
	public static final String LIST = "user_list";
	public static final String NICK_NAME = "nick_name";
	public static final String token = "token";
	public static final String BIND_ID = "bind_id";
	public static final String USER_NAME = "user_name"; 
	public static final String PASSWORD = "password";
	public static final String AGE_GROUP = "age_group";
	// 对应成年人管理还是儿童管理
	public static final String Mark = "mark";

	/**
	 * 解析返回的json数据
	 * 
	 * @param retObj
	 * @param type
	 * @return
	 */
	public Map<String, Object> loginJsonParse(RetObj retObj , int type) {

		// Filled step by step, so an exception part-way returns only the entries put before it,
		// e.g. ret and msg but no bind_id.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String jsonStr = retObj.getObj().toString();
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.getString("msg"));
			
			if (jsonObject.getInt("ret") == 0) {
				if (!jsonObject.isNull(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// toString keeps each element as text, so object entries become their JSON
						// strings rather than parsed objects.
						String entityStr = jsonArray.get(i).toString();
						list.add(entityStr);
					}
					map.put(LIST, list);
				}
				if (!jsonObject.isNull(NICK_NAME)) {
					map.put(NICK_NAME, jsonObject.getString(NICK_NAME));
				}
				
				// Type 0 needs bind_id and mark: getString throws if either is absent, which jumps
				// to the catch and leaves mark out while ret, msg, the user list and the nick name
				// stay in the map.
				if (type == 0) {
					map.put(BIND_ID, jsonObject.getString(BIND_ID));
					map.put(Mark, jsonObject.getString(Mark));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析连接服务器返回的数据
	 * 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> connectJsonParse(RetObj retObj) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String jsonStr = retObj.getObj().toString();
			JSONObject jsonObject = new JSONObject(jsonStr);
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.getString("msg"));
			// token is required; if it is absent, the exception is caught and the map comes back
			// with only ret and msg.
			map.put(token, jsonObject.getString(token));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * 解析子绑定返回的json数据
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> childBindJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (null != retObj.getObj()) {
			String jsonStr = retObj.getObj().toString();
			// Logs the raw response to external storage, with the password field stripped by
			// withoutPassword first.
			FileUtil.FileLogUtil.writeLogtoSdcard("bindphoneDialog", withoutPassword(jsonStr), true);
			// Integer.parseInt throws if ret is missing or not numeric; with no catch here, that
			// exception goes to the caller and nothing is returned.
			int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, "ret"));
			String msg = JsonUtils.getJsonValue(jsonStr, "msg");
			map.put("ret", ret);
			map.put("msg", msg);
			if (ret == 0) {
				String userName = JsonUtils.getJsonValue(jsonStr, USER_NAME);
				String password = JsonUtils.getJsonValue(jsonStr, PASSWORD);
				String bindId = JsonUtils.getJsonValue(jsonStr, BIND_ID);
				String age = JsonUtils.getJsonValue(jsonStr, AGE_GROUP);
				map.put(USER_NAME, userName);
				map.put(PASSWORD, password);
				map.put(BIND_ID, bindId);
				map.put(AGE_GROUP, age);
				/*儿童管理成年人管理*/
				String mark = JsonUtils.getJsonValue(jsonStr, Mark);
				map.put(Mark, mark);
			}
		}
		return map;
	}

	/**
	 * Re-serializes the response without the password key so that it can be logged; if the text is
	 * not a JSON object, none of the body is returned.
	 */
	private static String withoutPassword(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject.remove(PASSWORD);
			return jsonObject.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
