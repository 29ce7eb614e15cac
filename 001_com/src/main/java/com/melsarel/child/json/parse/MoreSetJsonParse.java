/*
 * Turns settings replies wrapped in a RetObj into maps: both methods copy the reply's ret and msg
 * into the map and, only when ret is 0, add an entity under the moreSetConfig key.
 * getMoreSetConfigJsonParse fills a ParentSetEntity from six numeric fields read through
 * JsonUtils, while getUserSetGetJsonParse reads three optional integer switches with org.json into
 * a RemindMessageEntity. Callers should check for the moreSetConfig key, not just ret, because a
 * parse failure after ret is read leaves the entity out.
 */
package com.melsarel.child.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.entity.RemindMessageEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多设置Json解析类
 */
public class MoreSetJsonParse extends RetStatus {

	/** 开启家长短信提醒 **/
	public static final String OPEN_SMS = "opensms";
	/** 开启家长邮箱提醒 **/
	public static final String OPEN_EMAIL = "openemail";
	/** 开启家长推送提醒 **/
	public static final String OPEN_PUSH = "openpush";		
	/** 子女昵称 **/
	public static final String NICK = "nick";
	/** 基站信息间隔 **/
	public static final String LOCATE_TIME = "locate_time";
	/** 年龄分组 **/
	public static final String AGE_GROUP = "age_group";
	/** 软件管理严格级别 **/
	public static final String SOFT_LEVEL = "soft_level";	
	/** 更多设置Map Key值 **/
	public static final String MAP_KEY_MORE_SET_CONFIG = "moreSetConfig";
	
	/**
	 * Keys of the three reminder switches read by getUserSetGetJsonParse; unlike the public keys
	 * above they are per-instance and private.
	 */
	private final String ALARM = "alarm";
	private final String SMS = "sms";
	private final String EMAIL = "email";		
	
	/**
	 * 获取更多设置配置信息 json解析
	 * @param object
	 * @return
	 */
	public Map<String, Object> getMoreSetConfigJsonParse(RetObj object) {
		String jsonOjb;
		int ret;
		String msg;
		Map<String, Object> map = new HashMap<String, Object>();
		if (object.getObj() != null) {
			jsonOjb = object.getObj().toString();
			// A ret that cannot be parsed as an int throws NumberFormatException out of this
			// method, since this line is outside the try block.
			ret = Integer.parseInt(JsonUtils.getJsonValue(jsonOjb, "ret"));
			msg = JsonUtils.getJsonValue(jsonOjb, "msg");
			map.put("ret", ret);
			map.put("msg", msg);
			if (ret == 0) {
				// Any field value that Integer.valueOf cannot parse makes it throw; the catch then
				// drops the half-filled entity, so the map holds only ret and msg.
				try {
					ParentSetEntity moreSet = new ParentSetEntity();
					moreSet.setRemindPush(Integer.valueOf(JsonUtils
							.getJsonValue(jsonOjb, OPEN_PUSH)));
					moreSet.setRemindSms(Integer.valueOf(JsonUtils.getJsonValue(
							jsonOjb, OPEN_SMS)));
					moreSet.setRemindEmail(Integer.valueOf(JsonUtils.getJsonValue(
							jsonOjb, OPEN_EMAIL)));
					moreSet.setLocationSpacing(Integer.valueOf(JsonUtils
							.getJsonValue(jsonOjb, LOCATE_TIME)));
					moreSet.setSoftManageLevel(Integer.valueOf(JsonUtils
							.getJsonValue(jsonOjb, SOFT_LEVEL)));
					moreSet.setAgeGroup(Integer.valueOf(JsonUtils.getJsonValue(
							jsonOjb, AGE_GROUP)));
					map.put(MAP_KEY_MORE_SET_CONFIG, moreSet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	/**
	 * 家长端：获取手环提醒开关设置值Json解析
	 * @param object
	 * @return
	 */
	public Map<String, Object> getUserSetGetJsonParse(RetObj object) {
		String jsonOjb;
		int ret;
		String msg;
		Map<String, Object> map = new HashMap<String, Object>();
		if (object.getObj() != null) {
			jsonOjb = object.getObj().toString();
			if (!StringUtil.isEmpty(jsonOjb)) {
				ret = Integer.parseInt(JsonUtils.getJsonValue(
						jsonOjb, "ret"));
				msg = JsonUtils.getJsonValue(jsonOjb, "msg");
				map.put("ret", ret);
				map.put("msg", msg);
				if (ret == 0) {
					RemindMessageEntity remindMessage = new RemindMessageEntity();
					try {
						JSONObject object2=new JSONObject(jsonOjb);
						// isNull is true for a missing key or JSON null, so absent switches keep
						// the entity's default instead of aborting the parse; a present but
						// non-integer value still throws JSONException and leaves the entity out
						// of the map.
						if(!object2.isNull(ALARM)) {
							remindMessage.setAlarm(object2.getInt(ALARM));
						}

						if(!object2.isNull(SMS)) {
							remindMessage.setSms(object2.getInt(SMS));
						}

						if(!object2.isNull(EMAIL)) {
							remindMessage.setEmail(object2.getInt(EMAIL));
						}

						map.put(MAP_KEY_MORE_SET_CONFIG, remindMessage);

					} catch (JSONException e) {
						e.printStackTrace();
					}				}
			}
		}
		return map;
	}
}
