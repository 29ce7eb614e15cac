package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 高德定位开关Factory
 */
public class LocationAmapFactory extends LibAbstractServiceDataSynch {

	public static final String LOCATION_SWITCH = "location_switch";

	/**
	 * 获取高德定位开关
	 * 
	 * @param context
	 * @return ret、msg，ret为0时 location_switch(Integer，1为开启)
	 */
	public Map<String, Object> getLocationAMapSwitch(Context context) {
		Map<String, Object> retMap = null;
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_LOCATION_CONFIG_GET_AMAP, sendMap, 1);
			if (retObj.getState() == 0) {
				retMap = new RetStatus().simpleMessage(retObj);
				if (RetStatus.isAccessServiceSucess(retMap)) {
					String locationSwitch = JsonUtils.getJsonValue(retObj.getObj().toString(), LOCATION_SWITCH);
					if (!StringUtil.isEmpty(locationSwitch)) {
						retMap.put(LOCATION_SWITCH, Integer.valueOf(locationSwitch));
					}
				}
			} else {
				// 出现异常，请手动解析错误
				retMap = new RetStatus().exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retMap;
	}
}
