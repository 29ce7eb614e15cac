package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.json.parse.TimeStrategyJsonParse;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 时间规则Factory：校园、假期、请假、家庭时间段
 */
public class TimeStrategyFactory extends LibAbstractServiceDataSynch {

	// 请求key：上次获取的更新时间
	private static final String LAST_UPDATE = "last_update";

	private TimeStrategyJsonParse mJsonParse = new TimeStrategyJsonParse();

	/**
	 * 获取校园时间规则
	 * 
	 * @param context
	 * @param lastUpdate 上次获取的更新时间，为空时取全部
	 * @return ret、msg，ret为0时 list(TimeSchoolEntity)、last_update
	 */
	public Map<String, Object> getSchoolTimeStrategy(Context context, String lastUpdate) {
		try {
			RetObj retObj = download(context, ChildSystemInfo.URL_APPEND_GET_TIME_SCHOOL2, lastUpdate);
			if (retObj.getState() == 0) {
				return mJsonParse.schoolTimePeriodJsonParse(retObj);
			} else {
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取假期时间规则
	 * 
	 * @param context
	 * @param lastUpdate 上次获取的更新时间，为空时取全部
	 * @return ret、msg，ret为0时 list(HolidayEntity)、last_update
	 */
	public Map<String, Object> getHolidayTimeStrategy(Context context, String lastUpdate) {
		try {
			RetObj retObj = download(context, ChildSystemInfo.URL_APPEND_TIME_HOLIDAY_GET, lastUpdate);
			if (retObj.getState() == 0) {
				return mJsonParse.holidayTimeStrategyJsonParse(context, retObj);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取请假时间规则
	 * 
	 * @param context
	 * @param lastUpdate 上次获取的更新时间，为空时取全部
	 * @return ret、msg，ret为0时 list(LeaveEntity)、last_update
	 */
	public Map<String, Object> getLeaveTimeStrategy(Context context, String lastUpdate) {
		try {
			RetObj retObj = download(context, ChildSystemInfo.URL_APPEND_TIME_LEAVE_GET, lastUpdate);
			if (retObj.getState() == 0) {
				return mJsonParse.leaveTimeStrategyJsonParse(context, retObj);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取家庭时间规则(时:分 的开始、结束时间)
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 enabled、list(TimeFamilyEntity)
	 */
	public Map<String, Object> getFamilyTimeStrategy(Context context) {
		try {
			RetObj retObj = download(context, ChildSystemInfo.URL_APPEND_GET_TIME_REALFAMILY2, null);
			if (retObj.getState() == 0) {
				return mJsonParse.familyTimePeriodJsonParse2(retObj);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private RetObj download(Context context, String url, String lastUpdate) {
		Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
		if (!StringUtil.isEmpty(lastUpdate)) {
			sendMap.put(LAST_UPDATE, lastUpdate);
		}
		return (RetObj) super.downloadServiceDataByFunction(context, url, sendMap, 1);
	}
}
