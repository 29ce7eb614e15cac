/*
 * Decodes the JSON bodies of push messages and of a push-send reply into maps, lists and entities
 * for the caller to apply. Flat messages are read key by key through JsonUtils and keep only
 * non-empty values as strings, while list messages are parsed with org.json from a top-level list
 * array, each element becoming an entity, often paired with its operate code in a small map. The
 * methods share no mutable state, only key constants. Failure handling differs: some return an
 * empty or partial result, some return null, and handleCMD lets a non-numeric cmd_type escape as
 * NumberFormatException.
 */
package com.melsarel.child.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.AlarmNotifyEntity;
import com.melsarel.child.entity.AnnouncementEntity;
import com.melsarel.child.entity.AttachmentEntity;
import com.melsarel.child.entity.HolidayEntity;
import com.melsarel.child.entity.LeaveEntity;
import com.melsarel.child.entity.LocationConfigEntity;
import com.melsarel.child.entity.PushSendResultEntity;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * push通信json解析
 * 
 */
public class PushJsonParse extends RetStatus {

	/** 审核 **/
	public static final String AUDIT_FLAG = "audit_flag";
	/** 号码 **/
	public static final String NUMBER = "number";
	/** 名称 **/
	public static final String NAME = "name";
	/** 名单类型 1->黑名单 2->白名单**/
	public static final String TYPE = "type";
	/** 操作 0->需要删除 1->需要新增 2->需要修改**/
	public static final String OPERATE = "operate";
	/** 指令类型 **/
	public static final String CMD_TYPE = "cmd_type";	
	/** 时间 **/
	public static final String DATETIME = "datetime";
	/** 公告id **/
	public static final String ID = "id";
	/** 内容 **/
	public static final String CONTENT = "content";
	/** 是否启用 借用location_switch **/
	public static final String LOCATION_SWITCH = "location_switch";
	/** 定位方式 借用location_type **/
	public static final String LOCATION_TYPE = "location_type";
	/** 定位间隔 借用location_spacing **/
	public static final String LOCATION_SPACING = "location_spacing";
	/** list **/
	public static final String LIST = "list";	
	/** 基础信息集合 ***/
	public static final String ENTITY = "entity";
	/** 模式 **/
	public static final String MODE = "mode";
	/** 周 **/
	public static final String WEEK = "week";
	/** 数据来源 1->手环 2->手机**/
	public static final String SOURCE = "source";
	/** 号码类型 1->机构亲情号码 2->自定义亲情号码**/
	public static final String NUMBER_TYPE = "number_type";
	/** 密码 **/
	public static final String PASSWORD = "password";	
	/** 附件集合 **/
	private static final String ATTACHMENTS="attachments";
	/** 发布人 **/
	private static final String PUBLISHER="publisher";
	/** 路径 **/
	private static final String PATH="path";
	/** 开始时间 **/
	private static final String BEGIN_TIME = "begin_time";
	/** 借用 **/
	private static final String BEGIN_DATETIME = "begin_datetime";
	/** 结束时间 **/
	private static final String END_TIEM = "end_time";
	/** 借用 **/
	private static final String END_DATETIME = "end_datetime";
	/** 执行结果 **/
	private static final String RESULT = "result";
	/** 标题 **/
	private static final String BEGIN_TIELE = "title";
	/** 是否启用 **/
	private static final String ENABLE = "enable";
	/** 绑定id **/
	private static final String BIND_ID = "bind_id";
	
	/**
	 * 家庭时间段Json转化
	 * @param content
	 * @return
	 */
	public Map<String,Object> timeFamilyJsonParse(String content){
		// Only keys with non-empty values are copied, so a caller must treat a missing map key as
		// not sent; time_period is kept as the raw string from JsonUtils and not split here.
		String mode = JsonUtils.getJsonValue(content, MODE);
		String timePeriod = JsonUtils.getJsonValue(content, "time_period");
		String enabled = JsonUtils.getJsonValue(content, "enabled");
		Map<String,Object> timeMap = new HashMap<String, Object>();
		if(!StringUtil.isEmpty(mode)){
			timeMap.put("mode", mode);
		}
		if(!StringUtil.isEmpty(enabled)){
			timeMap.put("enabled", enabled);
		}
		if(!StringUtil.isEmpty(timePeriod)){
			timeMap.put("timePeriod", timePeriod);
		}
		return timeMap;
	}
	
	/**
	 * 报警通知Json转化
	 * @param content
	 * @return
	 */
	public AlarmNotifyEntity alarmNotifyJsonParse(String content){
		AlarmNotifyEntity entity = new AlarmNotifyEntity();
		return entity;
	}
	/**
	 * 公告更新Json转化
	 * @param content
	 * @return
	 */
	public ArrayList<AnnouncementEntity> announcementJsonParse(String content){
		ArrayList<AnnouncementEntity> list = new ArrayList<AnnouncementEntity>();
		try {
			// getJSONArray throws when list is missing, and the catch below swallows it with no
			// log, so the caller gets an empty list.
			JSONArray datatimes = new JSONObject(content)
					.getJSONArray(LIST);
			if(datatimes!=null){
				if (datatimes.length() > 0) {
					for (int i = 0; i < datatimes.length(); i++) {
						AnnouncementEntity entity = new AnnouncementEntity();
						JSONObject datetime = datatimes.getJSONObject(i);
						// Every field is required: a missing or mistyped one throws and ends the
						// whole loop, so announcements parsed before it are returned and those
						// after it are lost, e.g. if the third item lacks title, the list holds
						// two entries.
						entity.setServiceId((datetime.getInt(ID)));
						entity.setDatetime(datetime.getLong(DATETIME));
						entity.setContent(datetime.getString(CONTENT));
						entity.setTitle(datetime.getString(BEGIN_TIELE));
						entity.setSource(datetime.getString(PUBLISHER));
						// Each item must carry an attachments array, even if empty; an empty array
						// leaves the entity's attachments unset rather than set to an empty list.
						JSONArray attachmentsJson = datetime.getJSONArray(ATTACHMENTS);
						if(attachmentsJson!=null){
							if (attachmentsJson.length() > 0) {
								ArrayList<AttachmentEntity> attachments = new ArrayList<AttachmentEntity>();
								for (int k = 0; k < attachmentsJson.length(); k++) {
									JSONObject attachmentJson = attachmentsJson.getJSONObject(k);
									AttachmentEntity attachment = new AttachmentEntity();
									// Each attachment records the serviceId of its owning
									// announcement, taken from the entity set above, so the link
									// back to its announcement is kept on the attachment itself.
									attachment.setAnnouncementId(entity.getServiceId());
									attachment.setName(attachmentJson.getString(NAME));
									attachment.setPath(attachmentJson.getString(PATH));
									attachment.setServiceId(attachmentJson.getInt(ID));
									attachments.add(attachment);
								}
								entity.setAttachments(attachments);
							}
						}
						
						list.add(entity);
					}
					return list;
				} else {
					return list;
				}
			}else {
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}
	/**
	 * 处理CMD
	 * @param content
	 * @return
	 */
	public int handleCMD(String content){
		// -1 is returned when cmd_type is empty; a non-empty but non-numeric value throws
		// NumberFormatException from parseInt, which is not caught here.
		int cmdType = -1;
		String cmdTypeStr = JsonUtils.getJsonValue(content, CMD_TYPE);
		if (StringUtil.isEmpty(cmdTypeStr)) {
			return cmdType;
		}
		cmdType = Integer.parseInt(cmdTypeStr);
		return cmdType;
	}

	/**
	 * 更多设置Json转化
	 * @param content
	 * @return
	 */
	public Map<String,Object> moreSetJsonParse(String content){
		// Server keys are renamed to entity-style names (openpush to remindPush, locate_time to
		// locationSpacing, sync_time to syncSpacing, and so on) and only non-empty values are
		// added, still as strings; e.g. a message whose only non-empty value is openpush gives a
		// one-entry map holding remindPush.
		Map<String,Object> moreMap = new HashMap<String, Object>();
		String openPush = JsonUtils.getJsonValue(content, "openpush");
		if(!StringUtil.isEmpty(openPush)){
			moreMap.put("remindPush", openPush);
		}
		String openSms = JsonUtils.getJsonValue(content, "opensms");
		if(!StringUtil.isEmpty(openSms)){
			moreMap.put("remindSms", openSms);
		}
		String openEmail = JsonUtils.getJsonValue(content, "openemail");
		if(!StringUtil.isEmpty(openEmail)){
			moreMap.put("remindEmail", openEmail);
		}
		String locateTime = JsonUtils.getJsonValue(content, "locate_time");
		if(!StringUtil.isEmpty(locateTime)){
			moreMap.put("locationSpacing", locateTime);
		}
		String softLeve = JsonUtils.getJsonValue(content, "soft_level");
		if(!StringUtil.isEmpty(softLeve)){
			moreMap.put("softManageLevel", softLeve);
		}
		String ageGroup = JsonUtils.getJsonValue(content, "age_group");
		if(!StringUtil.isEmpty(ageGroup)){
			moreMap.put("ageGroup", ageGroup);
		}	
		String syncSpacing = JsonUtils.getJsonValue(content, "sync_time");
		if(!StringUtil.isEmpty(syncSpacing)){
			moreMap.put("syncSpacing", syncSpacing);
		}
		String locationSwitch = JsonUtils.getJsonValue(content, LOCATION_SWITCH);
		if(!StringUtil.isEmpty(locationSwitch)){
			moreMap.put("locationSwitch", locationSwitch);
		}
		String locationType = JsonUtils.getJsonValue(content, LOCATION_TYPE);
		if(!StringUtil.isEmpty(locationType)){
			moreMap.put("locationType", locationType);
		}		
		return moreMap;
	}
	
	/**
	 * 亲情号码Json转化
	 * @param content
	 * @return
	 */
	public Map<String,Object>  familyNumberJsonParse(String content){
		Map<String,Object> familyNumberMap = new HashMap<String, Object>();
		ArrayList<FamilyNumberEntity> familyNumbers = new ArrayList<FamilyNumberEntity>();
		JSONObject familyNumberObj;
		 try {
			 // The order of reads decides what a caller sees on failure: a missing list or
			 // number_type throws before anything is stored, a missing operate also leaves the map
			 // empty, and a bad entry throws after operate is stored, giving a map with operate
			 // but no list.
			 familyNumberObj = new JSONObject(content);
			 JSONArray erroCodes = familyNumberObj
					.getJSONArray(LIST);
			 // number_type is read once at the top level and copied onto every entry, so one
			 // message carries numbers of a single type.
			 int type = familyNumberObj.getInt(NUMBER_TYPE);
			 familyNumberMap.put(OPERATE, familyNumberObj.getInt(OPERATE));
			 for (int i = 0; i < erroCodes.length(); i++) {
				 FamilyNumberEntity familyNumber = new FamilyNumberEntity();
				 JSONObject erroCode = erroCodes.getJSONObject(i);
				 familyNumber.setNumber(erroCode.getString(NUMBER));
				 familyNumber.setName(erroCode.getString(NAME));
				 familyNumber.setType(type);
				 familyNumbers.add(familyNumber);
			 }
			 familyNumberMap.put(LIST, familyNumbers);
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }
		return familyNumberMap;
	}
	
	/**
	 * 软件管理Json转化
	 * @param content
	 * @return
	 */
	public ArrayList<ApplicationInfo> softManagerJsonParse(String content){
		 ArrayList<ApplicationInfo> softManagerList = new ArrayList<ApplicationInfo>(); 
		 JSONObject familyNumberObj;
		try {
			familyNumberObj = new JSONObject(content);
			 JSONArray erroCodes = familyNumberObj.getJSONArray(LIST);
			 for (int i = 0; i < erroCodes.length(); i++) {
				 ApplicationInfo appinfo = new ApplicationInfo();
				 JSONObject erroCode = erroCodes.getJSONObject(i);
				 // serviceId is kept as a string while audit_flag must be an int; any failure ends
				 // the loop and returns the apps parsed so far.
				 appinfo.serviceId = erroCode.getString(ID);
				 appinfo.reviewStatus = erroCode.getInt(AUDIT_FLAG);
				 softManagerList.add(appinfo);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return softManagerList;
	}
	/**
	 * 定位配置Json转化
	 * @param content
	 */
	public LocationConfigEntity locationJsonParse(String content){
		LocationConfigEntity entity = new LocationConfigEntity();
		// One try covers all three fields, so a non-numeric location_switch also skips
		// location_type and location_spacing, leaving them at the entity's defaults; empty values
		// are skipped without error.
		try {
			String locationSwitch = JsonUtils.getJsonValue(content, LOCATION_SWITCH);
			if(!StringUtil.isEmpty(locationSwitch)){
				entity.setLocationSwitch(Integer.parseInt(locationSwitch));
			}
			String locationType = JsonUtils.getJsonValue(content, LOCATION_TYPE);
			if(!StringUtil.isEmpty(locationType)){
				entity.setLocationType(Integer.parseInt(locationType));
			}
			String locationSpacing= JsonUtils.getJsonValue(content, LOCATION_SPACING);
			if(!StringUtil.isEmpty(locationSpacing)){
				entity.setLocationSpacingTime(Integer.parseInt(locationSpacing));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
	 
	 /**
	  * 上课时间集合转化
	  */
	 public ArrayList<Map<String, Object>> timeSchoolJsonParse(String content) {
		 try {
			 // Each element becomes a map holding its int operate code under operate and the
			 // TimeSchoolEntity under entity; any JSONException, including a missing list or
			 // field, makes the method return null rather than an empty list.
			 ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			 JSONArray datatimes = new JSONObject(content)
			 					.getJSONArray(LIST);
			 if(datatimes!=null){
				 for (int i = 0; i < datatimes.length(); i++) {
					 Map<String, Object> mapItme = new HashMap<String, Object>();
					 TimeSchoolEntity timePeriodSchoolEntity = new TimeSchoolEntity();
					 JSONObject datetime = datatimes.getJSONObject(i);
					 timePeriodSchoolEntity.setServiceId(datetime.getInt(ID));
					 timePeriodSchoolEntity.setWeek(datetime.getInt(WEEK));
					 timePeriodSchoolEntity.setName(datetime.getString(NAME));
					 timePeriodSchoolEntity.setBeginTime(datetime.getString(BEGIN_TIME));
					 timePeriodSchoolEntity.setEndTime(datetime.getString(END_TIEM));
					 timePeriodSchoolEntity.setMode(datetime.getInt(MODE));
					 timePeriodSchoolEntity.setEnable(datetime.getInt(ENABLE));
					 mapItme.put(OPERATE, datetime.getInt(OPERATE));
					 mapItme.put(ENTITY, timePeriodSchoolEntity);
					 list.add(mapItme);
				 }
				 return list;
			 }else {
				 return list;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	 
	 /**
	  * 节假日转化
	  */
	 public ArrayList<Map<String, Object>> timeHolidayJsonParse(String content) {
		 try {
			 // Same shape as timeSchoolJsonParse: an empty list array gives an empty list, while
			 // any missing field returns null, discarding holidays already parsed.
			 ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			 JSONArray datatimes = new JSONObject(content)
			 					.getJSONArray(LIST);
			 if(datatimes!=null){
				 for (int i = 0; i < datatimes.length(); i++) {
					 Map<String, Object> mapItme = new HashMap<String, Object>();
					 HolidayEntity holidayEntity = new HolidayEntity();
					 JSONObject datetime = datatimes.getJSONObject(i);
					 holidayEntity.setServiceId(datetime.getInt(ID));
					 holidayEntity.setBeginDatetime(datetime.getString(BEGIN_DATETIME));
					 holidayEntity.setEndDatetime(datetime.getString(END_DATETIME));
					 holidayEntity.setMode(datetime.getInt(MODE));
					 holidayEntity.setEnable(datetime.getInt(ENABLE));
					 mapItme.put(OPERATE, datetime.getInt(OPERATE));
					 mapItme.put(ENTITY, holidayEntity);
					 list.add(mapItme);
				 }
				 return list;
			 }else {
				 return list;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	 
	 /**
	  * 请假转化
	  */
	 public ArrayList<Map<String, Object>> timeLeaveJsonParse(String content) {
		 try {
			 // Leave entries carry only id and the two datetimes besides operate; the same
			 // null-on-error rule as the other time lists applies.
			 ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
			 JSONArray datatimes = new JSONObject(content)
			 					.getJSONArray(LIST);
			 if(datatimes!=null){
				 for (int i = 0; i < datatimes.length(); i++) {
					 Map<String, Object> mapItme = new HashMap<String, Object>();
					 LeaveEntity leaveEntity = new LeaveEntity();
					 JSONObject datetime = datatimes.getJSONObject(i);
					 leaveEntity.setServiceId(datetime.getInt(ID));
					 leaveEntity.setBeginDatetime(datetime.getString(BEGIN_DATETIME));
					 leaveEntity.setEndDatetime(datetime.getString(END_DATETIME));
					 mapItme.put(OPERATE, datetime.getInt(OPERATE));
					 mapItme.put(ENTITY, leaveEntity);
					 list.add(mapItme);
				 }
				 return list;
			 }else {
				 return list;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	 }

	 /**
	  * 网页黑白名单json解析
	  * @param content
	  * @param type
	  * @return
	  */
	 public Map<String,Object> webJsonParse(String content,String type) {
		Map<String,Object> webMap = new HashMap<String, Object>();
		// type names the JSON key holding the value, so the caller chooses which field is read;
		// null is returned unless both it and operate are non-empty, and operate stays a string,
		// unlike the int operate of the time lists.
		String url = JsonUtils.getJsonValue(content, type);
		if(StringUtil.isEmpty(url)){
			return null;
		}
		String operate = JsonUtils.getJsonValue(content, OPERATE);
		if(StringUtil.isEmpty(operate)){
			return null;
		}
		webMap.put(ENTITY, url);
		webMap.put(OPERATE, operate);
		return webMap;
	}
	 
	 /**
	  * Reads the value under the caller-chosen key type and wraps it under entity, returning null
	  * when it is empty; no operate code is read.
	  */
	 public Map<String,Object> webCategoryJsonParse(String content,String type) {
		Map<String,Object> webMap = new HashMap<String, Object>();
		String category = JsonUtils.getJsonValue(content, type);
		if(StringUtil.isEmpty(category)){
			return null;
		}
		webMap.put(ENTITY, category);
		return webMap;
	}
	 
	/**
	 * 修改密码json解析
	 * @param content
	 * @return
	 */
	public Map<String,Object> modifyPasswordJsonParse(String content) {
		// An empty password yields null instead of a map, so callers must null-check before
		// reading the password key.
		String password = JsonUtils.getJsonValue(content, PASSWORD);
		if(StringUtil.isEmpty(password)){
			return null;
		}
		Map<String,Object> moreMap = new HashMap<String, Object>();
		moreMap.put(PASSWORD, password);
		return moreMap;
	}
	
	/**
	 * 网络下发指令json解析
	 * @param object
	 * @return
	 */
	public Map<String,Object> sendPushJsonParse(RetObj object){
		JSONObject json;
		try {
			// null is returned both when the reply has no object and when anything fails to parse,
			// so it cannot tell the caller which happened.
			if (object.getObj() != null) {
				Map<String, Object> maps = new HashMap<String, Object>();
				String content = object.getObj().toString();
				json = new JSONObject(content);
				int result = json.getInt(RESULT);
				maps.put("msg", json.getString("msg"));
				maps.put(RESULT, result);
				// A non-zero top-level result returns only msg and result, with no device list.
				if (result != 0) {
					return maps;
				}
				// With result 0 the list key is required: getJSONArray throws when it is missing,
				// which the catch turns into null, whereas an empty array returns the map without
				// a list entry.
				JSONArray datatimes = json.getJSONArray(LIST);
				if (datatimes == null || datatimes.length() == 0) {
					return maps;
				}
				ArrayList<PushSendResultEntity> pushSendResultEntitys = new ArrayList<PushSendResultEntity>();
				for (int i = 0; i < datatimes.length(); i++) {
				    PushSendResultEntity pushSendResultEntity = new PushSendResultEntity();
					JSONObject device = datatimes.getJSONObject(i);
					// The per-device result reuses the RESULT key, so each entity's result is that
					// device's own outcome, separate from the top-level one.
					pushSendResultEntity.setBindId(device.getInt(BIND_ID));
					pushSendResultEntity.setResult(device.getInt(RESULT));
					pushSendResultEntity.setMode(device.getInt(MODE));
					pushSendResultEntitys.add(pushSendResultEntity);
				}
				maps.put(LIST, pushSendResultEntitys);
				return maps;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
