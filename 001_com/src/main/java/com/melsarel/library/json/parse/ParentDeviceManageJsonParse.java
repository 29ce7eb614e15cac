/*
 * Builds DeviceEntity objects from parent-device responses, either a list of devices or one
 * device's details. Both methods read ret and msg through JsonUtils outside any catch. Only when
 * ret is 0 do they parse the body with org.json: eight fields are read with getInt or getString,
 * so their absence throws, and the rest are read only when isNull reports them present. A
 * JSONException is caught and logged, leaving the map with ret and msg but no list or entity. The
 * list method takes each device's bind id from its JSON entry; the single-device method takes it
 * from LibConstantSharedPreference instead.
 */
package com.melsarel.library.json.parse;

import android.content.Context;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentDeviceManageJsonParse extends RetStatus {
	
	/**
	 * Field names in the response body; they differ from the entity setters in places, for example
	 * locked feeds setScreenStatus and sim feeds setImsi.
	 */
	private static final String JSON_KEY_LIST = "list";
	private static final String JSON_KEY_CLIENT = "client";
	private static final String JSON_KEY_TYPE = "type";
	private static final String JSON_KEY_DEVICEID = "device_id";
	private static final String JSON_KEY_BIND_ID = "bind_id";
	private static final String JSON_KEY_NICK = "nick";
	private static final String JSON_KEY_SCREEN_STATUS = "locked";
	private static final String JSON_KEY_NETWORK_STATUS = "offnet";
	private static final String JSON_KEY_IS_ONLINE = "online";
	private static final String JSON_KEY_PHONE_NO = "phone_no";
	private static final String JSON_KEY_POWER_OFF = "poweroff";
	private static final String JSON_KEY_OWEFEE = "owefee";
	private static final String JSON_KEY_SIM_DIVISION = "sim_division";
	private static final String JSON_KEY_CHANGE_PHONE = "change_phone";
	private static final String JSON_KEY_BIND_TIME = "bind_time";
	private static final String JSON_KEY_SOFT_VERSION = "soft_version";
	private static final String JSON_KEY_IMSI = "sim";
	
	/**
	 * Map key under which singleDeviceInfoJsonParse puts its single DeviceEntity.
	 */
	public static final String ENTITY = "entity";
	/**
	 * map中包括的关键词：list[DeviceEntity]
	 */
	public static final String MAP_KEY_LIST = "list";
	
	/**
	 * 家长终端列表 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> parentDeviceListJsonParse(RetObj retObj) {
		// Stays empty when retObj holds no object.
		Map<String, Object> map = new HashMap<String, Object>();
	
		if (null != retObj.getObj()) {
			//获取返回包的字符信息
			String jsonStr = retObj.getObj().toString();
			// Read outside the try, so a missing or non-numeric ret throws NumberFormatException
			// to the caller; the catch below takes only JSONException.
			int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, "ret"));
			String msg = JsonUtils.getJsonValue(jsonStr, "msg");
			map.put("ret", ret);
			map.put("msg", msg);
			
			if (ret == 0) {
				try {
					//获取返回包json对象
					JSONObject jsonObject = new JSONObject(jsonStr);
					//判断是否包含list
					if (!jsonObject.isNull(JSON_KEY_LIST)) {
						// isNull is true for a missing key or a JSON null, and in either case the
						// map is returned without a list key.
						JSONArray jsonArray = jsonObject
								.getJSONArray(JSON_KEY_LIST);
						if (jsonArray != null) {
							// The list is put in the map only after the loop finishes, so one
							// malformed entry, e.g. the third of five lacking nick, discards all
							// five.
							ArrayList<DeviceEntity> list = new ArrayList<DeviceEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								DeviceEntity entity = new DeviceEntity();
								JSONObject entityObj = jsonArray.getJSONObject(i);
								// These eight fields are required: getInt and getString throw if a
								// field is missing or of the wrong kind, ending the whole parse.
								entity.setClient(entityObj.getInt(JSON_KEY_CLIENT));
								entity.setType(entityObj.getInt(JSON_KEY_TYPE));
								entity.setDeviceId(entityObj.getString(JSON_KEY_DEVICEID));
								entity.setBindId(entityObj.getInt(JSON_KEY_BIND_ID));
								entity.setNick(entityObj.getString(JSON_KEY_NICK));
								entity.setScreenStatus(entityObj.getInt(JSON_KEY_SCREEN_STATUS));
								entity.setNetworkStatus(entityObj.getInt(JSON_KEY_NETWORK_STATUS));
								entity.setIsOnline(entityObj.getInt(JSON_KEY_IS_ONLINE));
								
								// The remaining fields are optional; when one is absent its setter
								// is not called and the entity keeps whatever DeviceEntity starts
								// with.
								if (!entityObj.isNull(JSON_KEY_PHONE_NO)) {
									entity.setPhoneNo(entityObj.getString(JSON_KEY_PHONE_NO));
								}
								if (!entityObj.isNull(JSON_KEY_POWER_OFF)) {
									entity.setPowerOff(entityObj.getInt(JSON_KEY_POWER_OFF));
								}
								if (!entityObj.isNull(JSON_KEY_OWEFEE)) {
									entity.setOwefee(entityObj.getInt(JSON_KEY_OWEFEE));
								}
								if (!entityObj.isNull(JSON_KEY_SIM_DIVISION)) {
									entity.setSimDivision(entityObj.getInt(JSON_KEY_SIM_DIVISION));
								}
								if (!entityObj.isNull(JSON_KEY_CHANGE_PHONE)) {
									entity.setChangePhone(entityObj.getInt(JSON_KEY_CHANGE_PHONE));
								}
								if (!entityObj.isNull(JSON_KEY_BIND_TIME)) {
									entity.setBindTime(entityObj.getString(JSON_KEY_BIND_TIME));
								}
								if (!entityObj.isNull(JSON_KEY_SOFT_VERSION)) {
									entity.setSoftVersion(entityObj
											.getString(JSON_KEY_SOFT_VERSION));
								}
								if (!entityObj.isNull(JSON_KEY_IMSI)) {
									entity.setImsi(entityObj
											.getString(JSON_KEY_IMSI));
								}
								list.add(entity);
							}
							map.put(MAP_KEY_LIST, list);
						}
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		
		return map;
	}
	
	
	/**
	 * Parses one device's details, which sit at the top level of the body rather than in a list,
	 * and returns them under ENTITY.
	 */
	public Map<String, Object> singleDeviceInfoJsonParse(RetObj retObj ,Context context){
		Map<String, Object> map = new HashMap<String, Object>();

		if (null != retObj.getObj()) {
			String jsonStr = retObj.getObj().toString();
			int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, "ret"));
			String msg = JsonUtils.getJsonValue(jsonStr, "msg");
			map.put("ret", ret);
			map.put("msg", msg);

			if (ret == 0) {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					
					DeviceEntity entity = new DeviceEntity();
					
					entity.setClient(jsonObject.getInt(JSON_KEY_CLIENT));
					entity.setType(jsonObject.getInt(JSON_KEY_TYPE));
					entity.setDeviceId(jsonObject.getString(JSON_KEY_DEVICEID));
					// The bind id is not read from this response; the entity gets the one saved in
					// LibConstantSharedPreference for the given context.
					entity.setBindId(LibConstantSharedPreference.getBindId(context));
					entity.setNick(jsonObject.getString(JSON_KEY_NICK));
					entity.setScreenStatus(jsonObject.getInt(JSON_KEY_SCREEN_STATUS));
					entity.setNetworkStatus(jsonObject.getInt(JSON_KEY_NETWORK_STATUS));
					entity.setIsOnline(jsonObject.getInt(JSON_KEY_IS_ONLINE));
					
					if (!jsonObject.isNull(JSON_KEY_PHONE_NO)) {
						entity.setPhoneNo(jsonObject.getString(JSON_KEY_PHONE_NO));
					}
					if (!jsonObject.isNull(JSON_KEY_POWER_OFF)) {
						entity.setPowerOff(jsonObject.getInt(JSON_KEY_POWER_OFF));
					}
					if (!jsonObject.isNull(JSON_KEY_OWEFEE)) {
						entity.setOwefee(jsonObject.getInt(JSON_KEY_OWEFEE));
					}
					if (!jsonObject.isNull(JSON_KEY_SIM_DIVISION)) {
						entity.setSimDivision(jsonObject.getInt(JSON_KEY_SIM_DIVISION));
					}
					if (!jsonObject.isNull(JSON_KEY_CHANGE_PHONE)) {
						entity.setChangePhone(jsonObject.getInt(JSON_KEY_CHANGE_PHONE));
					}
					if (!jsonObject.isNull(JSON_KEY_BIND_TIME)) {
						entity.setBindTime(jsonObject.getString(JSON_KEY_BIND_TIME));
					}
					if (!jsonObject.isNull(JSON_KEY_SOFT_VERSION)) {
						entity.setSoftVersion(jsonObject.getString(JSON_KEY_SOFT_VERSION));
					}
					if (!jsonObject.isNull(JSON_KEY_IMSI)) {
						entity.setImsi(jsonObject.getString(JSON_KEY_IMSI));
					}
					
					// Put last, so any JSONException above leaves ENTITY absent and the caller
					// sees ret 0 with no entity.
					map.put(ENTITY, entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

}
