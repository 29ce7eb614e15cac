/*
 * Turns fare query responses into result maps and, for the two detail queries, into feature
 * switches kept in preferences. fareQueryJsonParse and fareDetailQueryJsonParse give a Gson type
 * to the inherited abstractJsonParse. The detail path then walks the parsed param/value entries in
 * setFareInfoConstantSharedPreference and writes each known param to OemConstantSharedPreference,
 * or grid9 to LibConstantSharedPreference. schoolFareDetailQueryJsonParse reads a "data" object
 * directly and writes an overlapping set of the same preferences. Both detail paths compare the
 * stored desktop state with the new one through the static haveChangeState flag, while
 * fareListJsonParse only builds a list of FareOrderDetailEntity.
 */
package com.melsarel.library.json.parse;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.FareDetailListEntity;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one piece of state, fareDetailListEntity; the desktop-change flag is static
 * and so is seen by every instance.
 */
public class FareJsonParse extends ReflectTypeJsonParse {

	/**
	 * Map key under which abstractJsonParse is asked to put the parsed FareEntity.
	 */
	public static final String	MAP_KEY_FARE_QUERY	= "fare";// 套餐查询

	/**
	 * Key for the parsed FareDetailListEntity; setFareInfoConstantSharedPreference reads the
	 * entity back from the same map under this key and casts it, so both uses must agree.
	 */
	public static final String	MAP_KEY_FARE_DETAIL_QUERY	= "fare_detail";// 套餐信息查询

	/**
	 * Used both as the JSON array name in a fare list response and as the result-map key for the
	 * built ArrayList.
	 */
	public static final String  LIST                        = "list";
	
	/**
	 * Result-map key for the Boolean desktop-change flag; it is not a field of the response.
	 */
	public static final String DESKSTAKE           = "deskState";// 桌面状态

	/**
	 * Read from the response and put into the result map under the same name.
	 */
	public static final String TipMode           = "tip_mode";

	/**
	 * Response field name only; fareListJsonParse stores its value under "msg" instead.
	 */
	private static final String MESSAGE = "message";

	/**
	 * 套餐详细信息 接收对象
	 */
	private FareDetailListEntity	fareDetailListEntity;
	

    /**
     * Field names looked up inside the "data" object by schoolFareDetailQueryJsonParse; each one
     * is optional.
     */
    private static final String HOMEWORK = "homework";//作业指导
    private static final String SCORE = "score";//成绩速报
    private static final String COURSEWARE = "courseware";//微课堂
    private static final String DESKTOP_WISDOM = "desktop_wisdom";//智慧教学
    private static final String HAS_DESKTOP = "has_desktop";//是否有桌面(0:无,1:有)
    private static final String DESKTOP_MESSAGE = "desktop_message";//是否有消息公告弹窗(0:无,1:有)

    private static final String SMS_MSG = "sms_msg";//是否短信推送消息公告（0：无，1：有）
    private static final String SMS_SCORE = "sms_score";//是否短信推送每日成绩提醒（0：无，1：有）
    private static final String SMS_HOMEWORK = "sms_homework";//是否短信推送每日作业提醒（0：无，1：有）
    private static final String DESKTOP_MARKET = "desktop_market";//是否有市场
    private static final String DESKTOP_EXIT = "desktop_exit";//是否可退出（0：无,1：有）
    
    /**
     * Unlike the keys above, this is matched against a param name in the fare detail list, not
     * read from the school data object.
     */
    private static final String GRID9 = "grid9";//版本
    /**
     * Static, so it is shared by every instance and both parse paths. The fare detail parse
     * clears it first; otherwise it changes only when a desktop entry is processed.
     */
    public static boolean haveChangeState = false;//是否有切换桌面状态
	
	/**
	 * 套餐查询json数据解析
	 * 
	 * @param context
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> fareQueryJsonParse(Context context, RetObj retObj) {
		// The anonymous TypeToken subclass keeps the generic type so Gson can build a FareEntity;
		// the layout of the returned map comes from abstractJsonParse.
		Type type = new TypeToken<FareEntity>() { }.getType();
		return abstractJsonParse(retObj, type, MAP_KEY_FARE_QUERY);
	}

	/**
	 * 套餐信息查询json数据解析
	 * 
	 * @param context
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> fareDetailQueryJsonParse(Context context, RetObj retObj) {
		Type type = new TypeToken<FareDetailListEntity>() { }.getType();
		Map<String, Object> map = new HashMap<String, Object>();
		// A null payload skips all parsing and returns an empty map, with no flag and no
		// preferences written.
		if (retObj.getObj() != null) {
			String obj = retObj.getObj().toString();
			System.out.println("套餐信息" + obj);
			FileUtil.writeLogtoSdcard("FareJsonParse", obj, true);
			// Integer.parseInt throws NumberFormatException, not caught here, when ret is not a
			// decimal integer; any nonzero ret also returns the empty map.
			int ret = Integer.parseInt(JsonUtils.getJsonValue(obj, "ret"));

			if (ret==0) {
				map = abstractJsonParse(retObj, type, MAP_KEY_FARE_DETAIL_QUERY);
				// The reset must come before setFareInfoConstantSharedPreference, which may set
				// the flag from a have_desktop entry; moving it after the call would always report
				// false.
				haveChangeState = false;
				// The cast and the loop in the called method rely on abstractJsonParse having
				// stored a FareDetailListEntity under MAP_KEY_FARE_DETAIL_QUERY.
				setFareInfoConstantSharedPreference(context, map);
                // Reports the static flag as it stands after the loop. Without a have_desktop
                // entry, or when getVersion returns 2, this is false.
                map.put(DESKSTAKE, haveChangeState);
			}
		}
		return map;
	}

	 /**
	  * Parses the school fare detail response. Unlike fareDetailQueryJsonParse, it returns only
	  * ret and msg, and its real output is the preference writes. A JSONException from a malformed
	  * body propagates to the caller. A nonzero ret writes nothing and returns an empty map.
	  */
	 public Map<String, Object> schoolFareDetailQueryJsonParse(Context context, RetObj retObj) throws JSONException {
	        Map<String, Object> retMap = new HashMap<String, Object>();
	        if (retObj.getObj() != null) {
	            String obj = retObj.getObj().toString();
	            System.out.println("套餐信息" + obj);

	            FileUtil.writeLogtoSdcard("FareJsonParse", obj, true);

	            int ret = Integer.parseInt(JsonUtils.getJsonValue(obj, "ret"));

	            // msg is read before ret is tested, so this lookup runs for every response, failed
	            // ones included.
	            String msg = JsonUtils.getJsonValue(obj, "msg").toString();
	            if (ret==0) {
	                retMap.put("ret", ret);
	                retMap.put("msg", msg);

	                JSONObject jsonObject;
	                // The payload is parsed a second time as a JSONObject; getJSONObject throws if
	                // "data" is missing or is not an object, and that exception leaves the method.
	                jsonObject = new JSONObject(retObj.getObj().toString());
	                JSONObject data = jsonObject.getJSONObject("data");
	                // isNull is true both for an absent key and for JSON null, so such fields
	                // leave the stored preference as it was.
	                if (!data.isNull(HOMEWORK)) {
	                    // Read as a string and then parsed, so both 1 and "1" are accepted; getInt
	                    // on the other fields coerces numeric strings as well.
	                    int homework = Integer.parseInt(data.getString(HOMEWORK));
	                    OemConstantSharedPreference.setHomeWorkState(context, homework); //作业指导套餐是否开通
	                }
	                if (!data.isNull(SCORE)) {
	                    int score = data.getInt(SCORE);
	                    OemConstantSharedPreference.setScoreState(context, score);//成绩速报
	                }
	                if (!data.isNull(COURSEWARE)) {
	                    OemConstantSharedPreference.setCoursewareState(context, data.getInt(COURSEWARE));//微课堂
	                }
	                if (!data.isNull(DESKTOP_WISDOM)) {
	                    OemConstantSharedPreference.setWisdomTeachingSate(context, data.getInt(DESKTOP_WISDOM));//智慧教学套餐是否开通
	                }
	                if (!data.isNull(HAS_DESKTOP)) {
	                    // The old value must be read before setHaveDeskSate overwrites it.
	                    // Example: stored 0 and has_desktop 1 give haveChangeState true, while 1
	                    // and 1 give false.
	                    int oldHaveDeskSate = OemConstantSharedPreference.getHaveDeskSate(context);
	                    int haveDeskSate = data.getInt(HAS_DESKTOP);
	                    OemConstantSharedPreference.setHaveDeskSate(context, haveDeskSate);//是否有桌面（是否切换）
	                    Log.v("DeskState", "oldHaveDesk ==== " + oldHaveDeskSate);
                        Log.v("DeskState", "newHaveDesk ==== " + haveDeskSate);

	                    if(haveDeskSate != oldHaveDeskSate){
	                        haveChangeState = true;
	                    }else{
	                        haveChangeState = false;
	                    }

	                    // Stored as a preference as well as in the static field, so the change
	                    // outlives this call; on this path nothing resets the flag when
	                    // has_desktop is absent.
	                    OemConstantSharedPreference.setChangeDeskState(context, haveChangeState );
	                }

	                if (!data.isNull(DESKTOP_MESSAGE)) {
	                    OemConstantSharedPreference.setMsgNoticeSate(context, data.getInt(DESKTOP_MESSAGE));//消息提醒套餐是否开通
	                }

	                if (!data.isNull(SMS_MSG)) {
	                    OemConstantSharedPreference.setSmsMsgState(context, data.getInt(SMS_MSG));
	                }

	                if (!data.isNull(SMS_SCORE)) {
	                    OemConstantSharedPreference.setSmsScoreState(context, data.getInt(SMS_SCORE));
	                }
	                if (!data.isNull(SMS_HOMEWORK)) {
	                    OemConstantSharedPreference.setSmsHomeWork(context, data.getInt(SMS_HOMEWORK));
	                }
	                if (!data.isNull(DESKTOP_MARKET)) {
                        OemConstantSharedPreference.setApkMarketSate(context, data.getInt(DESKTOP_MARKET));
                    }

	                if (!data.isNull(DESKTOP_EXIT)) {
                        OemConstantSharedPreference.setHaveExitSate(context, data.getInt(DESKTOP_EXIT));
                    }
	               
	            }
	        }

	        return retMap;
	    }

	
	/**
	 * 套餐列表json数据解析
	 * 
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> fareListJsonParse(RetObj retObj) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		JSONObject jsonObj;
		JSONArray jsonArray;
		Object obj = retObj.getObj();
		try {
			if (obj != null) {
				jsonObj = new JSONObject(retObj.getObj().toString());
				// ret is required: if it is missing, getInt throws, the exception is swallowed
				// below, and the map stays empty.
				int ret = jsonObj.getInt("ret");
				retMap.put("ret", ret);
				if (!jsonObj.isNull(MESSAGE)) {
					retMap.put("msg", jsonObj.getString(MESSAGE));
				}
				// tip_mode is required even when ret is nonzero; if it is missing, the map holds
				// only ret and, if present, the message (under "msg", which callers read).
				retMap.put(TipMode, jsonObj.getString(TipMode));
				// Only a zero ret reads the list. Elements need package_id, package_name,
				// time_unit, amount_unit, amount and valid_time. A missing field in any element
				// throws and drops the whole list, because LIST is put only after the loop ends.
				if (ret==0) {
					ArrayList<FareOrderDetailEntity> result = new ArrayList<FareOrderDetailEntity>();
					jsonArray = jsonObj.getJSONArray(LIST);
					for(int i=0;i<jsonArray.length();i++) {
						FareOrderDetailEntity entity = new FareOrderDetailEntity();
						JSONObject temp = null;
						temp = jsonArray.getJSONObject(i);
						entity.setFareId(temp.getInt("package_id"));
						entity.setFareMetaType(temp.getString("package_name"));
						// Both remark fields are optional and remark is checked second, so it
						// overrides package_remark. Example: package_remark "A" with remark "B"
						// leaves "B".
						if (!temp.isNull("package_remark")) {
							entity.setFareRemark(temp.getString("package_remark"));
						}
						if (!temp.isNull("remark")) {
							entity.setFareRemark(temp.getString("remark"));
						}
						entity.setTimeUnit(temp.getInt("time_unit"));
						entity.setAmountUnit(temp.getInt("amount_unit"));
						// amount is read as a double and narrowed to float, so values with many
						// digits lose precision.
						entity.setOrderAmount((float)temp.getDouble("amount"));
						entity.setValidTime(temp.getInt("valid_time"));
						result.add(entity);
					}
					retMap.put(LIST, result);
				}
			}
		} catch (JSONException e) {
			// The exception is printed and swallowed, so callers get whatever keys were put before
			// the failure.
			e.printStackTrace();
		}
		return retMap;
	}

	/**
	 * 设置套餐信息
	 */
	private void setFareInfoConstantSharedPreference(Context context, Map<String, Object> mapObj) {
		// The field is replaced on each call; a value of another type under the key makes this
		// cast throw ClassCastException.
		fareDetailListEntity = (FareDetailListEntity) mapObj.get(MAP_KEY_FARE_DETAIL_QUERY);
		
		// Entries are handled in list order. A param that matches none of the names below is
		// ignored, and a repeated param is written again, so the last one wins. The ifs are
		// independent, but the names are distinct, so each entry matches at most one.
		for (int i = 0; i < fareDetailListEntity.getList().size(); i++) {

			FareDetailListEntity.FareDetailEntity fareDetailEntity = (FareDetailListEntity.FareDetailEntity) fareDetailListEntity.getList().get(i);
			// param is compared with equals, so every entry needs a non-null param.
			String param = fareDetailEntity.getFareParam();
			String value = fareDetailEntity.getFareValue();
			Log.v("DeskState", "param == "+param+"   value==="+value);
			if (param.equals("soft_mgr")) {
				// Each value goes through StringUtil.getIsNullDefaultValue with a fallback string.
				// The fallback is "1" for most switches, "3" for the three view-day counts, "7"
				// for locate_view_days, and "0" for screenshot_mgr, have_exit, have_desktop, the
				// two equip counts and grid9. Integer.valueOf then throws NumberFormatException,
				// not caught, for a non-numeric result.
				OemConstantSharedPreference.setSoftMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("soft_record")) {
				OemConstantSharedPreference.setSoftRecordSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("soft_category")) {
				OemConstantSharedPreference.setSoftCategorySate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("soft_blacklist")) {
				OemConstantSharedPreference.setSoftBlackListSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("soft_record_view_days")) {
				OemConstantSharedPreference.setSoftRecordViewDays(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("3"))));
			}
			if (param.equals("url_mgr")) {
				OemConstantSharedPreference.setUrlMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("url_record")) {
				OemConstantSharedPreference.setUrlRecordSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("url_category")) {
				OemConstantSharedPreference.setUrlCategorySate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("url_blacklist")) {
				OemConstantSharedPreference.setUrlBlackListSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("url_whitelist")) {
				OemConstantSharedPreference.setUrlWhiteListSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("url_record_view_days")) {
				OemConstantSharedPreference.setUrlRecordViewDays(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("3"))));
			}
			if (param.equals("url_keyword")) {
				OemConstantSharedPreference.setUrlKeywordSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("time_mgr")) {
				OemConstantSharedPreference.setTimeMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("time_ctrl_net")) {
				OemConstantSharedPreference.setTimeCtrlNetSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("time_ctrl_screen")) {
				OemConstantSharedPreference.setTimeCtrlScreenSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("time_total")) {
				OemConstantSharedPreference.setTimeTotalPcSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("screenshot_mgr")) {
				OemConstantSharedPreference.setScreenshotMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("0"))));
			}
			if (param.equals("screenshot_view_days")) {
				OemConstantSharedPreference.setScreenshotViewDaysState(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("3"))));
			}
			if (param.equals("onekey_mgr")) {
				OemConstantSharedPreference.setOnekeyMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("onekey_ctrl_net")) {
				OemConstantSharedPreference.setOnekeyCtrlNetState(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("onekey_ctrl_screen")) {
				OemConstantSharedPreference.setOnekeyCtrlScreenSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			// apk_market, wisdom_teaching, msg_notice and have_exit write the same preferences
			// that the school parse fills from desktop_market, desktop_wisdom, desktop_message and
			// desktop_exit, so whichever parse runs last decides the stored value.
			if (param.equals("apk_market")) {
				OemConstantSharedPreference.setApkMarketSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("apk_recommend")) {
				OemConstantSharedPreference.setApkRecommendSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("bible_study")) {
				OemConstantSharedPreference.setBibleStudySate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("wisdom_teaching")) {
				OemConstantSharedPreference.setWisdomTeachingSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("msg_notice")) {
				OemConstantSharedPreference.setMsgNoticeSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("have_exit")) {// 是否可退出
			    int state = Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("0")));
                OemConstantSharedPreference.setHaveExitSate(context,state);
			}
			if (param.equals("have_desktop")) {
			    // When getVersion returns 2, neither the desk state nor the change state
			    // preference is touched for this entry.
			    if(LibConstantSharedPreference.getVersion(context)!=2){
			        // Same comparison as the school path: the stored value is read before it is
			        // overwritten. Example: stored 1 and value "0" set the flag true.
			        int oldHaveDeskSate = OemConstantSharedPreference.getHaveDeskSate(context);
			        int haveDeskSate = Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("0")));
                    OemConstantSharedPreference.setHaveDeskSate(context,haveDeskSate);
			        if(haveDeskSate != oldHaveDeskSate){
                        haveChangeState = true;
                    }else{
                        haveChangeState = false;
                    }
                    OemConstantSharedPreference.setChangeDeskState(context, haveChangeState );
			    }
			}
			if (param.equals("location_mgr")) {
				OemConstantSharedPreference.setLocationMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("locate_single")) {
				OemConstantSharedPreference.setLocateSingleSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("locate_interval")) {
				OemConstantSharedPreference.setLocateIntervalSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("locate_continous")) {
				OemConstantSharedPreference.setLocateContinousSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("locate_history")) {
				OemConstantSharedPreference.setLocateHistorySate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("locate_view_days")) {
				OemConstantSharedPreference.setLocateViewDays(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("7"))));
			}
			if (param.equals("family_phone_mgr")) {
				OemConstantSharedPreference.setFamilyPhoneMgrSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("max_equip_num")) {
				OemConstantSharedPreference.setMaxEquipNum(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("equip_pc_num")) {
				OemConstantSharedPreference.setEquipPcNum(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, "0")));
			}
			if (param.equals("equip_phone_num")) {
				OemConstantSharedPreference.setEquipPhoneNum(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, "0")));
			}
			if (param.equals("hide_mode")) {
				OemConstantSharedPreference.setHideModeSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			if (param.equals("week_record_report")) {
				OemConstantSharedPreference.setWeekRecordReportSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
			}
			//应用锁
            if(param.equals("lock_mgr")){
                OemConstantSharedPreference.setLockState(context,
                        Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
            }
            //是否开启圣经学习功能的锁
            if(param.equals("lock_bible_study")){
                OemConstantSharedPreference.setLockBibleStudyState(context,
                        Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("1"))));
            }
            // grid9 is the only entry stored through LibConstantSharedPreference rather than
            // OemConstantSharedPreference.
            if(param.equals(GRID9)){//版本
                LibConstantSharedPreference.setBusinessVersion(context,
                        Integer.valueOf(StringUtil.getIsNullDefaultValue(value, String.valueOf("0"))));
            }
		}
	}
}
