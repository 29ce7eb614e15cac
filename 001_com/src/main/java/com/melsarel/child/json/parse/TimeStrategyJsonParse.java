/*
 * Parses server replies that carry school, holiday, leave and family time rules into result maps
 * keyed by strings. Each public method turns the payload of a RetObj into a JSONObject and copies
 * "ret" and "msg" into the map. Only when ret is 0 does it build a list of entities under LIST.
 * The holiday and leave parsers pass each begin and end datetime through getDatetimeRemoveSecond.
 * On a JSON or number error the exception is printed and the partly filled map is returned, so
 * callers must test for each key rather than assume it exists.
 */
package com.melsarel.child.json.parse;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.entity.HolidayEntity;
import com.melsarel.child.entity.LeaveEntity;
import com.melsarel.child.entity.TimeFamilyEntity;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.child.strategy.TimeStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeStrategyJsonParse extends RetStatus {
	private static final String TAG = TimeStrategyJsonParse.class.getSimpleName();
	
	/**
	 * These public keys are both JSON field names and the keys that callers read back from the
	 * returned maps.
	 */
	public final static String LIST = "list";
	public final static String ENABLED = "enabled";
	public final static String ENTITY = "entity";
	public static final String LAST_UPDATE = "last_update";
	
	public final static int OLD_PROTECT_MODE_DISCONNECT = 0;
	public final static int OLD_PROTECT_MODE_LOCK = 1;
	public final static int OLD_PROTECT_MODE_LOCK_DISCONNECT = 2;
	
	private final String MODE = "mode";
	private final String TIME_PERIOD = "time_period";
	private final String WEEK = "week";
	private final String NAME = "name";
	private final String BEGIN_TIME = "begin_time";
	private final String END_TIME = "end_time";
	private final String ID = "id";
	private final String TOTAL_TIME = "time_total";
	private final String ENABLE = "enable";
	private final String REMARK = "remark";
	private final String START = "start";
	private final String END = "end";
	private final String OPTS = "opts";
	
	/**
	 * retObj itself must not be null, since only its payload is null-checked; a null payload
	 * yields an empty map.
	 */
	public Map<String, Object> schoolTimePeriodJsonParse(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (retObj.getObj() != null) {
			String jsonStr = retObj.getObj().toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				int ret = jsonObject.getInt("ret");
				String msg = jsonObject.getString("msg");
				map.put("ret", ret);
				map.put("msg", msg);
				// With a non-zero ret the map holds only "ret" and "msg", and callers can show
				// msg.
				if (ret == 0) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
							"同步到校园时间规则：" + retObj.getObj().toString(), true);
					List<TimeSchoolEntity> list = new ArrayList<TimeSchoolEntity>();
					// getJSONArray throws when the field is missing, which skips straight to the
					// catch, so the map then has no LIST key at all.
					JSONArray jsonArrayList = jsonObject.getJSONArray(LIST);	
					// last_update is read only for a non-empty array; an empty array still stores
					// an empty list under LIST, but no LAST_UPDATE key.
					if (jsonArrayList != null && jsonArrayList.length() > 0) {
						String last_update = jsonObject.getString(LAST_UPDATE);
						map.put(LAST_UPDATE, last_update);
						for (int i = 0; i < jsonArrayList.length(); i++) {
							JSONObject res = jsonArrayList.getJSONObject(i);
							TimeSchoolEntity timeSchoolEntity = new TimeSchoolEntity();
							int mode = res.getInt(MODE);
							timeSchoolEntity.setMode(mode);
							String beginTime = res.getString(BEGIN_TIME);
							timeSchoolEntity.setBeginTime(beginTime);
							String endTime = res.getString(END_TIME);
							timeSchoolEntity.setEndTime(endTime);
							// week arrives as a JSON string and is converted by hand, e.g. "3"
							// becomes 3; a non-numeric value throws NumberFormatException and ends
							// the whole parse.
							int week = Integer.valueOf(res.getString(WEEK));
							timeSchoolEntity.setWeek(week);
							String name = res.getString(NAME);
							timeSchoolEntity.setName(name);
							int enable = res.getInt(ENABLE);
							timeSchoolEntity.setEnable(enable);
							int serviceId = res.getInt(ID);
							timeSchoolEntity.setServiceId(serviceId);     

							// Entries are only collected locally, so an error on any element
							// discards every entry parsed before it, because LIST is stored after
							// the loop.
							list.add(timeSchoolEntity);
						}
					}
					map.put(LIST, list);
				}	
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	//解析假期时间规则
	public Map<String, Object> holidayTimeStrategyJsonParse(Context context, RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (retObj.getObj() != null) {
			String jsonStr = retObj.getObj().toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				int ret = jsonObject.getInt("ret");
				String msg = jsonObject.getString("msg");
				map.put("ret", ret);
				map.put("msg", msg);
				if (ret == 0) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
							"同步到假期时间规则：" + retObj.getObj().toString(), true);
					List<HolidayEntity> list = new ArrayList<HolidayEntity>();
					JSONArray jsonArrayList = jsonObject.getJSONArray(LIST);	
					if (jsonArrayList != null && jsonArrayList.length() > 0) {	
							String last_update = jsonObject.getString(LAST_UPDATE);
							map.put(LAST_UPDATE, last_update);
							for (int i = 0; i < jsonArrayList.length(); i++) {
								JSONObject res = jsonArrayList.getJSONObject(i);
								HolidayEntity holidayEntity = new HolidayEntity();
								String beginDateTime = res.getString(BEGIN_TIME);
								// A value that is empty or cannot be parsed becomes an empty
								// string here instead of raising an error, so the entry is still
								// added.
								beginDateTime = getDatetimeRemoveSecond(beginDateTime);
								holidayEntity.setBeginDatetime(beginDateTime);
								String endDateTime = res.getString(END_TIME);
								//时间规则 细化到分钟
								endDateTime = getDatetimeRemoveSecond(endDateTime);
								holidayEntity.setEndDatetime(endDateTime);
								int serviceId = res.getInt(ID);
								holidayEntity.setServiceId(serviceId);
								String name = res.getString(NAME);
								holidayEntity.setName(name);
								int enable = res.getInt(ENABLE);
								holidayEntity.setEnable(enable);

								list.add(holidayEntity);
							}
					}
					map.put(LIST, list);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	//解析请假时间规则 
	public Map<String, Object> leaveTimeStrategyJsonParse(Context context, RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (retObj.getObj() != null) {
			String jsonStr = retObj.getObj().toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				int ret = jsonObject.getInt("ret");
				String msg = jsonObject.getString("msg");
				map.put("ret", ret);
				map.put("msg", msg);
				if (ret == 0) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
							"同步到请假时间规则：" + retObj.getObj().toString(), true);
					List<LeaveEntity> list = new ArrayList<LeaveEntity>();
					JSONArray jsonArrayList = jsonObject.getJSONArray(LIST);	
					if (jsonArrayList != null && jsonArrayList.length() > 0) {	
							String last_update = jsonObject.getString(LAST_UPDATE);
							map.put(LAST_UPDATE, last_update);
							for (int i = 0; i < jsonArrayList.length(); i++) {
								JSONObject res = jsonArrayList.getJSONObject(i);
								LeaveEntity leaveEntity = new LeaveEntity();
								String beginDateTime = res.getString(BEGIN_TIME);
								beginDateTime = getDatetimeRemoveSecond(beginDateTime);
								leaveEntity.setBeginDatetime(beginDateTime);
								String endDateTime = res.getString(END_TIME);
								endDateTime = getDatetimeRemoveSecond(endDateTime);
								leaveEntity.setEndDatetime(endDateTime);
								int serviceId = res.getInt(ID);
								leaveEntity.setServiceId(serviceId);
								String remark = res.getString(REMARK);
								leaveEntity.setRemark(remark);
								int enable = res.getInt(ENABLE);
								leaveEntity.setEnable(enable);

								list.add(leaveEntity);
							}
					}
					map.put(LIST, list);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	//时间规则 细化到分钟
	private String getDatetimeRemoveSecond(String datetime) {
		if (StringUtil.isEmpty(datetime)) {
			return "";
		}

		Date dateTime = DateTimeUtil.stringConvertDateTime(datetime);
		if (dateTime == null) {
			return "";
		}

		dateTime = TimeStrategy.getDateWithOutSecond(dateTime);
		if (dateTime == null) {
			return "";
		}

		return DateTimeUtil.dateConvertDateTimeString(dateTime);
	}

	/**
	 * Unlike the other parsers, this one tolerates a null RetObj and an empty payload, returning
	 * an empty map for both. It also logs the raw text before parsing, so replies with a non-zero
	 * ret are logged too.
	 */
	public Map<String, Object> familyTimePeriodJsonParse2(RetObj retObj) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (retObj == null || retObj.getObj() == null) {
			return map;
		}
		
		String strData = retObj.getObj().toString();
		if (StringUtil.isEmpty(strData)) {
			return map;
		}
		
		try {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
					"同步到家庭时间规则：" + strData, true);
			
			JSONObject json = new JSONObject(strData);
			
			int ret = json.getInt("ret");
			String msg = json.getString("msg");
			
			map.put("ret", ret);
			map.put("msg", msg);
			
			if (ret == 0) {
				// isNull is true both for a missing list and for an explicit JSON null; either way
				// the map keeps only ret and msg.
				if (json.isNull(LIST)) {
					return map;
				}		
				
				// enabled is optional, so callers must check whether ENABLED is present before
				// unboxing it.
				if (!json.isNull(ENABLED)) {
					map.put(ENABLED, json.getInt(ENABLED));
				}
				
				
				JSONArray timeList = json.getJSONArray(LIST);
				if (timeList != null) {
					List<TimeFamilyEntity> times = new ArrayList<TimeFamilyEntity>();
					// Each element needs start, end, week and opts; a missing one throws
					// JSONException and drops the list, while ret, msg and any enabled value stay
					// in the map.
					for (int i = 0; i < timeList.length(); i++) {
						JSONObject time = timeList.getJSONObject(i);
						TimeFamilyEntity entity = new TimeFamilyEntity();
						entity.setStartTime(time.getString(START));
						entity.setEndTime(time.getString(END));
						entity.setWeekday(time.getInt(WEEK));
						entity.setOpts(time.getInt(OPTS));
						times.add(entity);
					}
					map.put(LIST, times);
				}	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
