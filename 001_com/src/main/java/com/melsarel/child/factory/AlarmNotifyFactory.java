package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 告警信息Factory：上报开机、关机等告警
 */
public class AlarmNotifyFactory extends LibAbstractServiceDataSynch {

	// 请求key
	private static final String TYPE = "type";
	private static final String DATETIME = "datetime";

	/**
	 * 上传最新告警信息
	 * 
	 * @param context
	 * @param alarmType 告警类型(AlarmNotifyControl.ALARM_NOTIFY_*)
	 * @return ret、msg
	 */
	public Map<String, Object> uploadNewAlarmNotifyEntity(Context context, int alarmType) {
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			sendMap.put(TYPE, alarmType);
			sendMap.put(DATETIME, DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context)));
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_ADD_ALARM_NOTIFY, sendMap, 1);
			if (retObj.getState() == 0) {
				return new RetStatus().simpleMessage(retObj);
			} else {
				// 出现异常，请手动解析错误
				return new RetStatus().exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
