/*
 * Turns invite-friend responses into maps that hold ret and msg plus, depending on the call, a
 * list of added ids or a parsed friend list with a scaled record count. Each method parses
 * retObj.getObj() as JSON, prints and swallows JSONException, and returns whatever it had put
 * before the failure.
 */
package com.melsarel.library.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.InviteFriendEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendJsonParse extends RetStatus {
	
	public final static String LIST = "list";
	private static final String ID = "id";
	public final static String COUNT = "record_count";
	/**
	 * Not final; only inviteFriendDatasJsonParse uses it, to scale record_count.
	 */
	private static int MULTIPLE = 50;
	
	/**
	 * 邀请好友清除数据对象解析
	 * 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> inviteFriendClearDatasJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject;
		try {
			// retObj.getObj() must be non-null here; calling toString on null throws
			// NullPointerException, which is not caught.
			jsonObject = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 邀请好友添加结果解析
	 * 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> inviteFriendAddDatasJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.getString("msg"));
			// The list is read whatever ret is; if it is missing, the map holds only ret and msg.
			// Example: [{"id":5},{"id":9}] gives [5, 9].
			JSONArray jsonArray = jsonObject.getJSONArray(LIST);
			ArrayList<Integer> lstIds = new ArrayList<Integer>();
			for (int i = 0; i < jsonArray.length(); i++) {
				lstIds.add(jsonArray.getJSONObject(i).getInt(ID));
			}
			map.put(LIST, lstIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 邀请好友列表解析
	 * 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> inviteFriendDatasJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			System.out.println(retObj.getObj().toString());
			
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.getString("msg"));
			if(jsonObject.getInt("ret") == 0){
				// Example: a record_count of 3 is stored as 150.
				map.put(COUNT, jsonObject.getInt(COUNT)*MULTIPLE);
				JSONArray jsonArray = jsonObject.getJSONArray(LIST);
				// The array is turned back into text and given to JsonUtils.parseJson2Object with
				// a Gson list type, so its elements map onto InviteFriendEntity fields.
				Type type = new TypeToken<ArrayList<InviteFriendEntity>>() {}.getType();
				map.put(LIST, JsonUtils.parseJson2Object(jsonArray.toString(), type));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
