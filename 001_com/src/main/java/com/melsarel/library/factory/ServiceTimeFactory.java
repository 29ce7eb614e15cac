package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器时间
 */
public class ServiceTimeFactory extends LibAbstractServiceDataSynch {

	public static final String TIME = "time";

	/**
	 * 取服务器当前时间
	 * @param context
	 * @return ret、msg；成功时 time 为 "yyyy-MM-dd HH:mm:ss"
	 */
	public Map<String, Object> getServiceTime(Context context) {
		Map<String, Object> sendMap = new HashMap<String, Object>();

		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_GET_SERVICE_TIME, sendMap, 1);
		if (retObj.getState() == 0) {
			Map<String, Object> map = new RetStatus().simpleMessage(retObj);
			if (RetStatus.isAccessServiceSucess(map)) {
				map.put(TIME, JsonUtils.getJsonValue(retObj.getObj().toString(), TIME));
			}
			return map;
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
