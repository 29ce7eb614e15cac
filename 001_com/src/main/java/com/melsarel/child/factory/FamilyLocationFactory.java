package com.melsarel.child.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.json.parse.PushJsonParse;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 孩子定位配置Factory
 */
public class FamilyLocationFactory extends LibAbstractServiceDataSynch {

	public static final String LOCATION_CONFIG = "locationConfig";

	/**
	 * 获取孩子的定位配置：location_switch、location_type、location_spacing
	 * 
	 * @param context
	 * @return ret(Integer)、msg，ret为0时 locationConfig(LocationConfigEntity)
	 */
	public Map<String, Object> getChildLocationConfig(Context context) {
		Map<String, Object> retMap = null;
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
					ChildSystemInfo.URL_APPEND_LOCATION_CONFIG_GET, sendMap, 1);
			if (retObj.getState() == 0) {
				retMap = new RetStatus().simpleMessage(retObj);
				if (RetStatus.isAccessServiceSucess(retMap)) {
					retMap.put(LOCATION_CONFIG, new PushJsonParse().locationJsonParse(retObj.getObj().toString()));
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
